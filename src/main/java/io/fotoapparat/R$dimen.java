package io.fotoapparat;

/**
 * Title: R$dimen
 * Package: io.fotoapparat
 * Description: 尺寸索引文件
 */
public final class R$dimen {
    /**
     * Dimension resource ID, looked up at runtime; must match the packaged resource table.
     */
    public static final int focus_diameter = 2131165532;
}
