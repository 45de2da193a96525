/*
 * Builds a bottom-anchored alert layout inside a dialog Window from values stored beforehand.
 * Callers set title, message, icon, buttons, a custom view and optionally listView and
 * listAdapter, then call setupViews once. It inflates the layout, hides each part with no content,
 * wires all three buttons to one shared click listener and hands the visible panels to
 * setupButtonBackgrounds. setTitle, setMessage and setIcon also update live views after setup, but
 * button text and the custom view are read only by setupViews.
 */
package com.xiaomi.mishare.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiaomi.mishare.R;

public final class MLAlertController {
    private final Context context;
    final DialogInterface dialog;
    private final Window window;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    private int alertDialogLayout;
    int selectDialogLayout;
    private int multiChoiceItemLayout;
    private int singleChoiceItemLayout;
    int listItemLayout;
    private View customTitleView;
    private View customView;
    private boolean hasCustomPadding = false;
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private ScrollView scrollView;
    private Drawable icon;
    /**
     * -1 means no icon id was given, so setupViews falls back to the icon drawable; 0 asks for the
     * icon to be hidden.
     */
    private int iconId = -1;
    private boolean listHasChecked;
    Button positiveButton;
    Button negativeButton;
    Button neutralButton;
    /**
     * Filled by setButton with either the caller's Message or one built from a listener; left null
     * for a button given neither.
     */
    Message positiveMessage;
    Message negativeMessage;
    Message neutralMessage;
    Handler handler;
    ListView listView;
    ListAdapter listAdapter;
    /**
     * Row to check and scroll to once the adapter is attached; -1 means none.
     */
    int checkedItem = -1;
    boolean showTitle = true;
    private View.OnClickListener buttonHandler = new AlertButtonClickListener(this);

    public MLAlertController(Context context, DialogInterface dialogInterface, Window window) {
        this.context = context;
        this.dialog = dialogInterface;
        this.window = window;
        // setButton draws its button messages from this handler.
        this.handler = new DialogHandler(dialogInterface);
        this.alertDialogLayout = R.layout.ml_alert_dialog;
        this.selectDialogLayout = R.layout.ml_select_dialog;
        this.multiChoiceItemLayout = R.layout.ml_select_dialog_multichoice;
        this.singleChoiceItemLayout = R.layout.ml_select_dialog_singlechoice;
        this.listItemLayout = R.layout.ml_select_dialog_item;
    }

    /**
     * Gives the visible panels backgrounds from top to bottom. The first gets a top variant and
     * inner ones a center variant. The last gets a bottom variant, or a full variant when it is
     * alone. Bright versus dark follows alignOnTop. It then attaches listAdapter to listView, so
     * it must run after setupViews has settled every panel's visibility.
     */
    private void setupButtonBackgrounds(LinearLayout topPanel, LinearLayout contentPanel, View customPanel,
                                        boolean hasButtons, boolean hasTitle, View buttonBar) {
        int fullDark = context.getResources().getColor(android.R.color.transparent);
        int topDark = context.getResources().getColor(android.R.color.transparent);
        int centerDark = context.getResources().getColor(android.R.color.transparent);
        int bottomDark = context.getResources().getColor(android.R.color.transparent);
        int fullBright = context.getResources().getColor(android.R.color.transparent);
        int topBright = context.getResources().getColor(android.R.color.transparent);
        int centerBright = context.getResources().getColor(android.R.color.transparent);
        int bottomBright = context.getResources().getColor(android.R.color.transparent);
        int bottomMedium = context.getResources().getColor(android.R.color.transparent);
        // Slots in screen order: title, content, custom panel, button bar; four at most, so the
        // arrays cannot overflow.
        View[] contentViews = new View[4];
        boolean[] alignOnTop = new boolean[4];
        int numContentViews = 0;
        if (hasTitle) {
            contentViews[0] = topPanel;
            alignOnTop[0] = false;
            numContentViews = 1;
        }
        // A GONE content panel leaves a null slot that the loop skips, while the slot index still
        // advances.
        contentViews[numContentViews] = contentPanel.getVisibility() == View.GONE ? null : contentPanel;
        alignOnTop[numContentViews] = this.listView != null;
        numContentViews++;
        if (customPanel != null) {
            contentViews[numContentViews] = customPanel;
            alignOnTop[numContentViews] = this.listHasChecked;
            numContentViews++;
        }
        if (hasButtons) {
            contentViews[numContentViews] = buttonBar;
            alignOnTop[numContentViews] = true;
        }
        // The first visible panel gets a top background, later ones a center background
        boolean lastAlignment = false;
        View lastView = null;
        boolean hasSetBackground = false;
        // Each view is styled only when the next non-null slot turns up, which leaves the last
        // view for the block below. For example, title, content and buttons give the title a top
        // background, the content a center one and the buttons a bottom one.
        for (int i = 0; i < 4; i++) {
            View view = contentViews[i];
            if (view != null) {
                if (lastView != null) {
                    if (!hasSetBackground) {
                        lastView.setBackgroundResource(lastAlignment ? topBright : topDark);
                    } else {
                        lastView.setBackgroundResource(lastAlignment ? centerBright : centerDark);
                    }
                    hasSetBackground = true;
                }
                lastView = view;
                lastAlignment = alignOnTop[i];
            }
        }
        if (lastView != null) {
            if (hasSetBackground) {
                // A last panel that is the button bar gets the medium variant; otherwise bright or
                // dark follows its alignment.
                lastView.setBackgroundResource(lastAlignment ? (hasButtons ? bottomMedium : bottomBright) : bottomDark);
            } else {
                lastView.setBackgroundResource(lastAlignment ? fullBright : fullDark);
            }
        }
        // Attached only when both listView and listAdapter are set; a checkedItem of 0 or more is
        // checked and scrolled to.
        if (this.listView != null && this.listAdapter != null) {
            this.listView.setAdapter(this.listAdapter);
            if (this.checkedItem >= 0) {
                this.listView.setItemChecked(this.checkedItem, true);
                this.listView.setSelection(this.checkedItem);
            }
        }
    }

    /**
     * Centers the button horizontally (gravity 1), gives it weight 0.5 and the single-button
     * background; the cast requires the button to sit in a LinearLayout.
     */
    private static void styleButton(TextView textView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.gravity = 1;
        params.weight = 0.5f;
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.all_bottom_button_only_btn);
    }

    /**
     * Depth-first search, children from last to first, that returns true as soon as any view in
     * the subtree reports itself a text editor.
     */
    private static boolean hasEditText(View view) {
        boolean z = true;
        if (!view.onCheckIsTextEditor()) {
            if (!(view instanceof ViewGroup)) {
                return false;
            }
            ViewGroup vg = (ViewGroup) view;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                if (hasEditText(vg.getChildAt(i))) {
                    return true;
                }
            }
            z = false;
        }
        return z;
    }

    /**
     * Run once, after the setters it reads. The layout must supply every id looked up here, and
     * only message is checked for null.
     */
    public final void setupViews() {
        boolean hasTitle = false;
        // Feature 1 is Window.FEATURE_NO_TITLE; features must be requested before the
        // setContentView call below.
        this.window.requestFeature(1);
        // 80 is Gravity.BOTTOM, so the dialog sits at the bottom of the screen.
        this.window.setGravity(80);
        if (this.customView == null || !hasEditText(this.customView)) {
            // 131072 is WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM. It is set only when no
            // custom view holds a text editor, so dialogs with an editable field keep the default
            // input-method behaviour.
            this.window.setFlags(131072, 131072);
        }
        this.window.setContentView(this.alertDialogLayout);
        LinearLayout contentPanel = (LinearLayout) this.window.findViewById(R.id.contentPanel);
        this.scrollView = (ScrollView) this.window.findViewById(R.id.scrollView);
        // Focus stays off the scroll view; key events reach it through handleKeyDown and
        // handleKeyEvent instead.
        this.scrollView.setFocusable(false);
        this.messageView = (TextView) this.window.findViewById(R.id.message);
        if (this.messageView != null) {
            if (this.message != null) {
                this.messageView.setText(this.message);
            } else {
                // Without a message, the text view is dropped. A list then takes the scroll view's
                // place, and the content panel gets height 0 with weight 1 so it fills the
                // leftover space.
                this.messageView.setVisibility(View.GONE);
                this.scrollView.removeView(this.messageView);
                if (this.listView != null) {
                    contentPanel.removeView(this.window.findViewById(R.id.scrollView));
                    contentPanel.addView(this.listView, new LinearLayout.LayoutParams(-1, -1));
                    contentPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
                } else {
                    // With neither message nor list, setupButtonBackgrounds finds this panel GONE
                    // and skips it.
                    contentPanel.setVisibility(View.GONE);
                }
            }
        }
        this.positiveButton = (Button) this.window.findViewById(R.id.button1);
        this.positiveButton.setOnClickListener(this.buttonHandler);
        // Bit mask of visible buttons: 1 positive, 2 negative, 4 neutral. Negative plus neutral
        // gives 6, which is not a single button, so no button is restyled.
        int whichButtons = TextUtils.isEmpty(this.positiveText) ? 0 : 1;
        if (whichButtons != 0) {
            this.positiveButton.setText(this.positiveText);
            this.positiveButton.setVisibility(View.VISIBLE);
        } else {
            this.positiveButton.setVisibility(View.GONE);
        }
        this.negativeButton = (Button) this.window.findViewById(R.id.button2);
        this.negativeButton.setOnClickListener(this.buttonHandler);
        if (TextUtils.isEmpty(this.negativeText)) {
            this.negativeButton.setVisibility(View.GONE);
        } else {
            this.negativeButton.setText(this.negativeText);
            this.negativeButton.setVisibility(View.VISIBLE);
            whichButtons |= 2;
        }
        this.neutralButton = (Button) this.window.findViewById(R.id.button3);
        this.neutralButton.setOnClickListener(this.buttonHandler);
        if (TextUtils.isEmpty(this.neutralText)) {
            this.neutralButton.setVisibility(View.GONE);
        } else {
            this.neutralButton.setText(this.neutralText);
            this.neutralButton.setVisibility(View.VISIBLE);
            whichButtons |= 4;
        }
        // A single visible button gets the full-width style
        if (whichButtons == 1 || whichButtons == 2 || whichButtons == 4) {
            if (whichButtons == 1) {
                styleButton(this.positiveButton);
            } else if (whichButtons == 2) {
                styleButton(this.negativeButton);
            } else if (whichButtons == 4) {
                styleButton(this.neutralButton);
            }
        }
        boolean hasButtons = whichButtons != 0;
        LinearLayout topPanel = (LinearLayout) this.window.findViewById(R.id.topPanel);
        if (this.customTitleView != null) {
            // A custom title view goes first in topPanel at full width and wrapped height,
            // replaces the text template, and counts as a title even without title text.
            topPanel.addView(this.customTitleView, 0, new LinearLayout.LayoutParams(-1, -2));
            this.window.findViewById(R.id.title_template).setVisibility(View.GONE);
            hasTitle = true;
        } else {
            hasTitle = !TextUtils.isEmpty(this.title);
            this.iconView = (ImageView) this.window.findViewById(R.id.icon);
            if (hasTitle) {
                this.titleView = (TextView) this.window.findViewById(R.id.alertTitle);
                this.titleView.setText(this.title);
                // Icon precedence is a positive resource id, then the drawable. An id of 0 hides
                // the icon and moves its padding onto the title. The default -1 with no drawable
                // leaves the layout's own icon.
                if (this.iconId > 0) {
                    this.iconView.setImageResource(this.iconId);
                } else if (this.icon != null) {
                    this.iconView.setImageDrawable(this.icon);
                } else if (this.iconId == 0) {
                    this.titleView.setPadding(this.iconView.getPaddingLeft(), this.iconView.getPaddingTop(), this.iconView.getPaddingRight(), this.iconView.getPaddingBottom());
                    this.iconView.setVisibility(View.GONE);
                }
            } else {
                // With no title text and no custom title, the whole top panel is gone and its
                // background slot stays empty.
                this.window.findViewById(R.id.title_template).setVisibility(View.GONE);
                this.iconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
                hasTitle = false;
            }
        }
        View buttonPanel = this.window.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
        FrameLayout customPanel = null;
        if (this.customView != null) {
            customPanel = (FrameLayout) this.window.findViewById(R.id.customPanel);
            FrameLayout custom = (FrameLayout) this.window.findViewById(R.id.custom);
            custom.addView(this.customView, new ViewGroup.LayoutParams(-1, -1));
            if (this.hasCustomPadding) {
                custom.setPadding(this.customPaddingLeft, this.customPaddingTop, this.customPaddingRight, this.customPaddingBottom);
            }
            // With both a custom view and a list, the custom panel's weight is zeroed so the
            // weighted list panel takes the remaining height.
            if (this.listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0.0f;
            }
        } else {
            this.window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }
        setupButtonBackgrounds(topPanel, contentPanel, customPanel, hasButtons, hasTitle, buttonPanel);
        // Only text counts here: a custom title view does not keep empty_view visible.
        if (TextUtils.isEmpty(this.title) && TextUtils.isEmpty(this.message)) {
            this.window.findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    /**
     * Before setupViews only the id is kept. Afterwards a positive id is shown at once and 0 hides
     * the icon; negative ids change nothing on screen.
     */
    public final void setIcon(int resId) {
        this.iconId = resId;
        if (this.iconView != null) {
            if (resId > 0) {
                this.iconView.setImageResource(this.iconId);
            } else if (resId == 0) {
                this.iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * whichButton follows DialogInterface: -1 positive, -2 negative, -3 neutral, and any other
     * value throws. A non-null listener wins over msg and is wrapped in a Message with what set to
     * whichButton and obj set to the listener. Text is read only in setupViews, so this must be
     * called first.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if (listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case -3:
                this.neutralText = text;
                this.neutralMessage = msg;
                return;
            case -2:
                this.negativeText = text;
                this.negativeMessage = msg;
                return;
            case -1:
                this.positiveText = text;
                this.positiveMessage = msg;
                return;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public final void setCustomView(View view) {
        this.customView = view;
        // A new view drops any earlier custom padding; setupViews applies padding only while this
        // flag is true.
        this.hasCustomPadding = false;
    }

    public final void setTitle(CharSequence str) {
        this.title = str;
        if (this.titleView != null) {
            this.titleView.setText(str);
        }
    }

    public final void setShowTitle(boolean isShowTitle) {
        this.showTitle = isShowTitle;
    }

    /**
     * The menu key dismisses the dialog and the event is still offered to the scroll view; returns
     * false until setupViews has found the scroll view.
     */
    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.dialog.dismiss();
        }
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        return this.scrollView != null && this.scrollView.executeKeyEvent(keyEvent);
    }

    public final View getCustomView() {
        return this.customView;
    }

    public final void setMessage(CharSequence message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    /**
     * ListView whose recycleOnMeasure answer comes from recycleEnabled, true unless changed.
     */
    public static class RecycleListView extends ListView {
        boolean recycleEnabled = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        protected boolean recycleOnMeasure() {
            return this.recycleEnabled;
        }
    }
}
