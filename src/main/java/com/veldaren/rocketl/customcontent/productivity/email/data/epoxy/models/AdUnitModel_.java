/*
 * Epoxy model for a sponsored ad row, layered over AdUnitModel. Each fluent setter calls
 * onMutation before writing and returns this, so controllers can chain calls and Epoxy can notice
 * changes made after the model was added. The bind hooks check that state did not change between
 * adding and binding, or during the bind. equals and hashCode compare the ad unit, ad manager and
 * placement, plus whether a bound listener is set. Epoxy uses these to decide whether a row must
 * be rebound.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.zaldario.email.R;
import com.veldaren.rocketl.ads.AdMobNativeManager;
import com.veldaren.rocketl.ads.AdUnit;

public class AdUnitModel_ extends AdUnitModel implements GeneratedModel<AdUnitModel.AdUnitHolder> {
    /**
     * Only whether this is null counts toward equality and the hash, not which listener it is.
     */
    private OnModelBoundListener<AdUnitModel_, AdUnitModel.AdUnitHolder> onModelBoundListener_epoxyGeneratedModel;
    

    /**
     * Register this model with the given {@link EpoxyController}.
     */
    
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final AdUnitModel.AdUnitHolder object,
        final int position) {
        // Fails fast if the model's hashed state differs from what it had when added to the
        // controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
        
    }

    @Override
    public void handlePostBind(final AdUnitModel.AdUnitHolder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(AdUnitModel.AdUnitHolder object) {
        super.unbind(object);
        
    }

    public AdUnitModel_ adUnit(AdUnit adUnit) {
        // onMutation comes before the write, so changing a model already added to a controller is
        // caught rather than silently applied.
        onMutation();
        super.setAdUnit(adUnit);
        return this;
    }

    public AdUnitModel_ adManager(AdMobNativeManager adManager) {
        onMutation();
        super.setAdManager(adManager);
        return this;
    }

    public AdUnitModel_ placement(String placement) {
        onMutation();
        super.setPlacement(placement);
        return this;
    }

    @Override
    public AdUnitModel_ id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Key-based id, exposed under its own name next to id(long).
     */
    public AdUnitModel_ id_2(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        // Rows use the sponsored-CTA layout unless a layout is set on the model.
        return R.layout.item_message_sponsored_cta;
    }

    @Override
    protected AdUnitModel.AdUnitHolder createNewHolder() {
        return new AdUnitModel.AdUnitHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AdUnitModel_)) {
            return false;
        }
        if(!super.equals(o)) return false;
        AdUnitModel_ that = (AdUnitModel_) o;
        // Two models differ if only one of them has a bound listener.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (getAdUnit() != null ? !getAdUnit().equals(that.getAdUnit()) : that.getAdUnit() != null) {
            return false;
        }
        if (getAdManager() != null ? !getAdManager().equals(that.getAdManager()) : that.getAdManager() != null) {
            return false;
        }
        if (getPlacement() != null ? !getPlacement().equals(that.getPlacement()) : that.getPlacement() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Starting from super's hash h, a set listener gives 31*h+1 and an unset one gives 31*h.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        // Slots for listeners this model does not have
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (getAdUnit() != null ? getAdUnit().hashCode() : 0);
        result = 31 * result + (getAdManager() != null ? getAdManager().hashCode() : 0);
        result = 31 * result + (getPlacement() != null ? getPlacement().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AdUnitModel_{" +
                "adUnit=" + getAdUnit() +
                ", adManager=" + getAdManager() +
                ", placement=" + getPlacement() +
                "}" + super.toString();
    }
}
