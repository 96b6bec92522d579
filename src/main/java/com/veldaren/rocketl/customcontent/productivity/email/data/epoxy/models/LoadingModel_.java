/*
 * Epoxy model for the email list's loading row. It creates a LoadingModel.Holder, uses the
 * item_email_loading layout, and under debug validation checks that the model is not changed after
 * it has been added. Because the row has no attributes, equality and hash extend LoadingModel's
 * only by whether a bound listener is set.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.zaldario.email.R;

/**
 * Generated-style model for {@link LoadingModel}: the loading row has no attributes.
 */
public class LoadingModel_ extends LoadingModel implements GeneratedModel<LoadingModel.Holder> {
  private OnModelBoundListener<LoadingModel_, LoadingModel.Holder> onModelBoundListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Called after super.addTo, so that with debug validation on, the controller can record the
    // model's hash at add time.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final LoadingModel.Holder object, final int position) {
    // Throws when the hash differs from the one recorded on add, so a change made after adding and
    // before binding shows up here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final LoadingModel.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Runs after the listener, so a listener that alters the model during bind is also caught.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(LoadingModel.Holder object) {
    super.unbind(object);
  }

  @Override
  public LoadingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LoadingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected LoadingModel.Holder createNewHolder() {
    return new LoadingModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_email_loading;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LoadingModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    LoadingModel_ that = (LoadingModel_) o;
    // Only the presence of a listener counts toward equality, not which listener it is.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: the listener contributes 1 or 0, and the three zero terms only multiply by
    // 31.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    return result;
  }

  @Override
  public String toString() {
    return "LoadingModel_{" +
        "}" + super.toString();
  }
}
