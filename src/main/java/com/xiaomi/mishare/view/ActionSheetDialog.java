/*
 * Pairs a Dialog with an MLAlertController that owns its views. The controller is made in the
 * constructor so ActionSheetBuilder can fill it, and it builds its views in onCreate. Key presses
 * pass through the controller first.
 */
package com.xiaomi.mishare.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A dialog laid out by MLAlertController at the bottom of the screen. items holds the list
 * entries given to ActionSheetBuilder.setItems; a tap on one calls the items listener with its
 * position, then dismisses.
 */
public class ActionSheetDialog extends Dialog implements AdapterView.OnItemClickListener {
    public CharSequence[] items;
    final MLAlertController controller;
    DialogInterface.OnClickListener itemsListener;

    ActionSheetDialog(Context context) {
        super(context);
        this.controller = new MLAlertController(getContext(), this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built only now, so everything the builder set must be in the controller before
        // the first show.
        this.controller.setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only keys the controller does not take fall through to the Dialog's own handling, Back
        // included.
        return this.controller.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's position becomes the which argument, then the dialog closes.
        this.itemsListener.onClick(this, position);
        dismiss();
    }
}
