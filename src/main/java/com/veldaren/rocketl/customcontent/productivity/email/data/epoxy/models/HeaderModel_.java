/*
 * Builds the section-header row model that shows one title in adapter_header_layout. Setting the
 * title goes through the same mutation check as the other models, the state recorded when the
 * model is added to a controller is checked again before and after bind, and equality rests on the
 * title plus whether a bound callback is set.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.zaldario.email.R;

public class HeaderModel_ extends HeaderModel implements GeneratedModel<HeaderModel.Holder> {
  private OnModelBoundListener<HeaderModel_, HeaderModel.Holder> onModelBoundListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final HeaderModel.Holder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final HeaderModel.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Runs after the optional bind callback, so changes that the callback makes are reported too.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(HeaderModel.Holder object) {
    super.unbind(object);
  }

  public HeaderModel_ title(String title) {
    // Rejects the change if the model already belongs to a controller's built list.
    onMutation();
    super.setTitle(title);
    return this;
  }

  @Override
  public HeaderModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public HeaderModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected HeaderModel.Holder createNewHolder() {
    return new HeaderModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.adapter_header_layout;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof HeaderModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    HeaderModel_ that = (HeaderModel_) o;
    // Only whether a callback is set matters, so a new callback instance does not make two headers
    // unequal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // With a parent hash of 1, no callback and a null title, the result goes 31, 961, 29791,
    // 923521 and ends at 28629151; a non-null title adds its own hash at the last step.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    // Slots for listeners this model does not have
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "HeaderModel_{" +
        "title=" + getTitle() +
        "}" + super.toString();
  }
}
