/*
 * Epoxy model for one colour-palette row, layered over ColorPaletteModel. Fluent setters for the
 * palette and its selection listener call onMutation before writing and return this for chaining.
 * The bind hooks verify the model was not altered after being added or during binding. Equality
 * and hashing use the palette and whether a bound listener is set, but ignore the selection
 * listener, so swapping only the listener does not make Epoxy see a changed row.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.zaldario.email.R;
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.controllers.OnColorPaletteSelectedListener;
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette;

public class ColorPaletteModel_ extends ColorPaletteModel implements GeneratedModel<ColorPaletteModel.Holder> {
    /**
     * Only whether this is null affects equals and hashCode.
     */
    private OnModelBoundListener<ColorPaletteModel_, ColorPaletteModel.Holder> onModelBoundListener_epoxyGeneratedModel;
    

    /**
     * Register this model with the given {@link EpoxyController}.
     */
    
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final ColorPaletteModel.Holder object,
        final int position) {
        // Compares the current hash with the one taken when the model was added. Because the
        // listener is not hashed, only a changed palette is caught here.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
        
    }

    @Override
    public void handlePostBind(final ColorPaletteModel.Holder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(ColorPaletteModel.Holder object) {
        super.unbind(object);
        
    }

    public ColorPaletteModel_ colorPalette(ColorPalette colorPalette) {
        onMutation();
        super.setColorPalette(colorPalette);
        return this;
    }

    /**
     * Still calls onMutation, even though the listener is excluded from equality and hashing.
     */
    public ColorPaletteModel_ listener(OnColorPaletteSelectedListener listener) {
        onMutation();
        super.setListener(listener);
        return this;
    }

    @Override
    public ColorPaletteModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        // Default row layout; a layout set on the model overrides it.
        return R.layout.adapter_color_palette;
    }

    @Override
    protected ColorPaletteModel.Holder createNewHolder() {
        return new ColorPaletteModel.Holder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ColorPaletteModel_)) {
            return false;
        }
        if(!super.equals(o)) return false;
        ColorPaletteModel_ that = (ColorPaletteModel_) o;
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (getColorPalette() != null ? !getColorPalette().equals(that.getColorPalette()) : that.getColorPalette() != null) {
            return false;
        }
        // The listener is not part of equality
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        // Slots for listeners this model does not have
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        // With super hash h, no bound listener and palette hash p, the final result is 31^5·h +
        // 31·p, since each zero slot only multiplies by 31.
        result = 31 * result + (getColorPalette() != null ? getColorPalette().hashCode() : 0);
        // The listener does not contribute to the hash
        result = 31 * result + 0;
        return result;
    }

    @Override
    public String toString() {
        // The listener always prints as null, whatever is set.
        return "ColorPaletteModel_{" +
                "colorPalette=" + getColorPalette() +
                ", listener=" + null +
                "}" + super.toString();
    }
}
