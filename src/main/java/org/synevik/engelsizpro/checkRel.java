/*
 * RelativeLayout that implements Checkable. It adds state_checked to its drawable state, so
 * state-list backgrounds and drawables on it can show the checked state, for example in list rows
 * with a choice mode.
 */
package org.synevik.engelsizpro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class checkRel extends RelativeLayout implements Checkable {

/**
 * Starts unchecked.
 */
private boolean checked = false; 

 private static final int[] CHECKED_STATE_SET = {
  android.R.attr.state_checked
 };

 public checkRel(Context context, AttributeSet attrs) {
  super(context, attrs);
 }
 
 public checkRel(Context context) {
  super(context);
 }
 
 public checkRel(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }

 @Override
 public boolean isChecked() {
  return checked;
 }

 @Override
 protected int[] onCreateDrawableState(int extraSpace) {

  // One extra slot is reserved so mergeDrawableStates has room for state_checked.
  final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
  if (isChecked()) {
   mergeDrawableStates(drawableState, CHECKED_STATE_SET);
  }
  return drawableState;
 }

 @Override
 public void setChecked(boolean checked) {

  this.checked = checked;
  // Makes the view rebuild its drawable state through onCreateDrawableState, so the change shows
  // at once.
  refreshDrawableState();
 }

 @Override
 public void toggle() {
  setChecked(!checked);
 }
}
