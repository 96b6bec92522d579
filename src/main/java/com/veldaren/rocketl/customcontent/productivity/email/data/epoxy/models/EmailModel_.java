/*
 * Builds and checks the list-row model for one email message: each fluent setter runs a mutation
 * check and then stores its value, and the row inflates item_email_message into a fresh Holder.
 * When the model is added to a controller its state is recorded, and the pre-bind and post-bind
 * hooks compare against that record to catch changes made after adding or during binding. equals
 * and hashCode cover the email, sent label, pixel, selection and avatar, but only whether each
 * listener is set, so new listener objects alone do not count as a change.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.amulyakhare.textdrawable.TextDrawable;
import com.zaldario.email.R;
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel;
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo;

public class EmailModel_ extends EmailModel implements GeneratedModel<EmailModel.Holder> {
  /**
   * Optional callback run after each bind; like the click listeners, only whether it is set feeds
   * equals and hashCode.
   */
  private OnModelBoundListener<EmailModel_, EmailModel.Holder> onModelBoundListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the parent add, so the state recorded for later checks is the state the model had
    // when it was added.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final EmailModel.Holder object, final int position) {
    // Throws with this message when the model's hash no longer matches the one recorded at add
    // time, meaning a setter ran after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final EmailModel.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The callback runs before the second check, so a callback that changes the model is caught
      // as well.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public EmailModel_ onBind(
      OnModelBoundListener<EmailModel_, EmailModel.Holder> listener) {
    // Every setter calls onMutation before storing its value, so Epoxy can reject changes to a
    // model that a controller already holds.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(EmailModel.Holder object) {
    super.unbind(object);
  }

  public EmailModel_ email(EmailWithInfo email) {
    onMutation();
    super.setEmail(email);
    return this;
  }

  public EmailModel_ isSentLabel(Boolean isSentLabel) {
    onMutation();
    // Unlike the other setters, this writes the nullable Boolean field directly instead of going
    // through a parent setter; null is allowed and is compared with equals.
    this.isSentLabel = isSentLabel;
    return this;
  }

  public EmailModel_ pixel(EmailPixel pixel) {
    onMutation();
    super.setPixel(pixel);
    return this;
  }

  public EmailModel_ selectedEmail(boolean selectedEmail) {
    onMutation();
    super.setSelectedEmail(selectedEmail);
    return this;
  }

  public EmailModel_ avatarDrawable(TextDrawable avatarDrawable) {
    onMutation();
    super.setAvatarDrawable(avatarDrawable);
    return this;
  }

  public EmailModel_ clickListener(View.OnClickListener clickListener) {
    onMutation();
    super.setClickListener(clickListener);
    return this;
  }

  public EmailModel_ longClickListener(View.OnLongClickListener longClickListener) {
    onMutation();
    super.setLongClickListener(longClickListener);
    return this;
  }

  public EmailModel_ deleteClickListener(View.OnClickListener deleteClickListener) {
    onMutation();
    super.setDeleteClickListener(deleteClickListener);
    return this;
  }

  public EmailModel_ avatarClickListener(View.OnClickListener avatarClickListener) {
    onMutation();
    super.setAvatarClickListener(avatarClickListener);
    return this;
  }

  public EmailModel_ calendarClickListener(View.OnClickListener calendarClickListener) {
    onMutation();
    super.setCalendarClickListener(calendarClickListener);
    return this;
  }

  @Override
  public EmailModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public EmailModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected EmailModel.Holder createNewHolder() {
    return new EmailModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_email_message;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof EmailModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    EmailModel_ that = (EmailModel_) o;
    // Listeners are matched only on null versus non-null, so two rows that differ only in listener
    // instances compare equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null) {
      return false;
    }
    if (isSentLabel != null ? !isSentLabel.equals(that.isSentLabel) : that.isSentLabel != null) {
      return false;
    }
    if (getPixel() != null ? !getPixel().equals(that.getPixel()) : that.getPixel() != null) {
      return false;
    }
    if (getSelectedEmail() != that.getSelectedEmail()) {
      return false;
    }
    if (getAvatarDrawable() != null ? !getAvatarDrawable().equals(that.getAvatarDrawable()) : that.getAvatarDrawable() != null) {
      return false;
    }
    if ((getClickListener() == null) != (that.getClickListener() == null)) {
      return false;
    }
    if ((getLongClickListener() == null) != (that.getLongClickListener() == null)) {
      return false;
    }
    if ((getDeleteClickListener() == null) != (that.getDeleteClickListener() == null)) {
      return false;
    }
    if ((getAvatarClickListener() == null) != (that.getAvatarClickListener() == null)) {
      return false;
    }
    if ((getCalendarClickListener() == null) != (that.getCalendarClickListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each term mirrors a check in equals: objects add their own hash, while booleans and listener
    // presence add 1 or 0, so equal models always give equal hashes.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    // Slots for listeners this model does not have
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
    result = 31 * result + (isSentLabel != null ? isSentLabel.hashCode() : 0);
    result = 31 * result + (getPixel() != null ? getPixel().hashCode() : 0);
    // The primitive selection flag contributes 1 when selected and 0 otherwise, matching the
    // direct comparison in equals.
    result = 31 * result + (getSelectedEmail() ? 1 : 0);
    result = 31 * result + (getAvatarDrawable() != null ? getAvatarDrawable().hashCode() : 0);
    result = 31 * result + (getClickListener() != null ? 1 : 0);
    result = 31 * result + (getLongClickListener() != null ? 1 : 0);
    result = 31 * result + (getDeleteClickListener() != null ? 1 : 0);
    result = 31 * result + (getAvatarClickListener() != null ? 1 : 0);
    result = 31 * result + (getCalendarClickListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the listener objects themselves but not the bound callback, then appends the parent's
    // own string.
    return "EmailModel_{" +
        "email=" + getEmail() +
        ", isSentLabel=" + isSentLabel +
        ", pixel=" + getPixel() +
        ", selectedEmail=" + getSelectedEmail() +
        ", avatarDrawable=" + getAvatarDrawable() +
        ", clickListener=" + getClickListener() +
        ", longClickListener=" + getLongClickListener() +
        ", deleteClickListener=" + getDeleteClickListener() +
        ", avatarClickListener=" + getAvatarClickListener() +
        ", calendarClickListener=" + getCalendarClickListener() +
        "}" + super.toString();
  }
}
