/*
 * Epoxy model for the email error row. It creates its holder, uses the item_email_error layout,
 * and under the controller's debug validation checks that the model stays unchanged from the
 * moment it is added until it has been bound. The retry listener goes to the ErrorModel
 * constructor, so equals and hashCode here add only whether a bound listener is set to whatever
 * ErrorModel already compares.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models;

import android.view.View;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.zaldario.email.R;

/**
 * Generated-style model for {@link ErrorModel}: the retry listener is a constructor argument of
 * the base class, so the model has no attribute setters.
 */
public class ErrorModel_ extends ErrorModel implements GeneratedModel<ErrorModel.Holder> {
  private OnModelBoundListener<ErrorModel_, ErrorModel.Holder> onModelBoundListener_epoxyGeneratedModel;

  public ErrorModel_(View.OnClickListener retryClickListener) {
    super(retryClickListener);
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo, so that with debug validation on, Epoxy records this model's hash at
    // add time for the later checks.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final ErrorModel.Holder object, final int position) {
    // Throws if the model's hash no longer matches the one recorded when it was added, which
    // catches changes made between adding and binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ErrorModel.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Checked after the bound listener runs, so a listener that changes the model is caught as
    // well.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(ErrorModel.Holder object) {
    super.unbind(object);
  }

  @Override
  public ErrorModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ErrorModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected ErrorModel.Holder createNewHolder() {
    return new ErrorModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_email_error;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ErrorModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ErrorModel_ that = (ErrorModel_) o;
    // Listeners are compared only by presence, so two models that differ only in which listener
    // they hold are equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Matches equals: the listener contributes 1 or 0. Each of the three zero terms multiplies by
    // 31 and adds nothing.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    return result;
  }

  @Override
  public String toString() {
    return "ErrorModel_{" +
        "}" + super.toString();
  }
}
