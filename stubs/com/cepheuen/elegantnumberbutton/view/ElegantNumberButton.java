// Replacement for ElegantNumberButton: a row of a "-" button, the number and a "+" button, built in
// code (no resources of its own). A tap moves the number by one within the range and reports the
// change to the OnValueChangeListener.
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {
    private final TextView numberText;
    private int number;
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    public ElegantNumberButton(Context context) {
        this(context, null);
    }

    /**
     * This stub ignores the custom XML attributes in attrs, such as initialNumber and finalNumber,
     * unlike the library, which reads them. Here the range starts as the whole int range and the
     * number at 0.
     */
    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = button(context, "-");
        numberText = button(context, "");
        TextView plus = button(context, "+");
        minus.setOnClickListener(v -> change(number - 1));
        plus.setOnClickListener(v -> change(number + 1));
        addView(minus);
        addView(numberText);
        addView(plus);
        numberText.setText(String.valueOf(number));
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(2 * pad, pad, 2 * pad, pad);
        return view;
    }

    private void change(int newValue) {
        if (newValue < min || newValue > max) {
            return;
        }
        int oldValue = number;
        number = newValue;
        numberText.setText(String.valueOf(number));
        if (listener != null) {
            listener.onValueChange(this, oldValue, newValue);
        }
    }

    public void setRange(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        number = Math.max(min, Math.min(max, number));
        numberText.setText(String.valueOf(number));
    }

    public void setNumber(String number) {
        this.number = Math.max(min, Math.min(max, Integer.parseInt(number)));
        numberText.setText(String.valueOf(this.number));
    }

    public String getNumber() {
        return String.valueOf(number);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
