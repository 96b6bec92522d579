package io.fotoapparat;

/**
 * Title: R$drawable
 * Package: io.fotoapparat
 * Description: 图片索引文件
 */
public final class R$drawable {
    /**
     * Drawable resource IDs resolve only if they equal the packaged table's entries.
     */
    public static final int focus_inner = 2131231327;
    public static final int focus_outer = 2131231328;
}
