/*
 * Base class for four-dot numeric keypads. It finds the dot images and twelve keys inside the
 * given root view, gives each key the same background and a shared click listener, and keeps the
 * typed digits in input. PasswordPadClickListener edits input and the dots and calls the
 * subclass's onPasswordFilled once input is full; clear empties both again.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

//重写此类，实例化密码输入框控件
public abstract class PasswordPad {

    private Context context;
    private View rootView;
    Resources resources;
    ImageView[] dots;
    /**
     * Digits typed so far, at most passwordLength long; PasswordPadClickListener appends to it and
     * trims it.
     */
    String input;
    private int buttonBackground = R.drawable.digital_btn_selector;
    /**
     * While false, the click listener ignores every key.
     */
    boolean enabled=true;
    /**
     * Must not exceed the four dot slots, because markLastDot and the backspace path index dots by
     * input length.
     */
    int passwordLength =4;
    /**
     * Index 0 is the empty-dot drawable and index 1 the filled one.
     */
    int[] circleDrawables = {
            R.drawable.digital_circle_n,
            R.drawable.digital_circle_s
    };
    /**
     * Field initialisers run before either constructor body, so the listener already exists when
     * bindButtons attaches it.
     */
    private View.OnClickListener clickListener = new PasswordPadClickListener(this);

    public PasswordPad(Context context, View view) {
        this.context = context;
        this.rootView = view;
        // init must run first, because bindButtons writes into the dots array that init creates.
        init();
        bindButtons();
    }

    public PasswordPad(Context context, View view, int buttonBackground) {
        this.context = context;
        this.rootView = view;
        this.buttonBackground = buttonBackground;
        init();
        bindButtons();
    }

    private void init() {
        resources = context.getResources();
        dots = new ImageView[4];
        input = "";
    }

    private void bindButtons() {
        dots[0] = (ImageView) rootView.findViewById(R.id.iv_0);
        dots[1] = (ImageView) rootView.findViewById(R.id.iv_1);
        dots[2] = (ImageView) rootView.findViewById(R.id.iv_2);
        dots[3] = (ImageView) rootView.findViewById(R.id.iv_3);

        // The order here matters only for the background loop; which digit a key adds is decided
        // by its id in the click listener.
        View[] buttons = new View[]{
                rootView.findViewById(R.id.tv_1),
                rootView.findViewById(R.id.tv_2),
                rootView.findViewById(R.id.tv_3),
                rootView.findViewById(R.id.tv_4),
                rootView.findViewById(R.id.tv_5),
                rootView.findViewById(R.id.tv_6),
                rootView.findViewById(R.id.tv_7),
                rootView.findViewById(R.id.tv_8),
                rootView.findViewById(R.id.tv_9),
                rootView.findViewById(R.id.tv_fh),
                rootView.findViewById(R.id.tv_0),
                rootView.findViewById(R.id.tv_ht)
        };
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(buttonBackground);
            buttons[i].setOnClickListener(clickListener);
        }
    }


    public abstract void onPasswordFilled(String password);


    /**
     * Every dot is reset to the empty drawable of the new set, so this assumes all four dots were
     * found in the root view.
     */
    public void setCircleDrawables(int[] drawables) {
        this.circleDrawables = drawables;
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundDrawable(resources.getDrawable(circleDrawables[0]));
        }
    }

    /**
     * Fills the dot for the newest digit; for example, after a third digit input has length 3, so
     * dots[2] is filled. Requires non-empty input.
     */
    final void markLastDot() {
        if (dots[input.length() - 1] != null) {
            dots[input.length() - 1].setBackgroundDrawable(resources.getDrawable(circleDrawables[1]));

        }
    }

    public void clear() {
        input = "";
        resetDots();
    }

    private void resetDots() {
        for (int i = 0; i < dots.length; i++) {
            if (dots[i] != null) {
                dots[i].setBackgroundDrawable(resources.getDrawable(circleDrawables[0]));
            }
        }
    }

	/* Skeletal enabling/disabling of interaction. */

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
