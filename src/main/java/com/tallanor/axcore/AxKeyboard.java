/*
 * Sends soft-keyboard input to the engine through a hidden EditText placed off-screen. Showing
 * adds that field to the layout, focuses it and forces the input method open; hiding reverses
 * those steps. A text watcher compares the field's length with mKeyboardAnchor, the length last
 * seen. It turns growth into per-character key events and shrinkage into backspaces, so the engine
 * receives the edits and not the whole text.
 */
package com.tallanor.axcore;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class AxKeyboard
{
    private static AxKeyboard sInstance;
    private Context mContext;
    private FragmentActivity mActivity;
    RelativeLayout mLayout;

    EditText mKeyboardTarget;
    /**
     * Length of the field's text when it was last processed; show and hide both reset it to 0 when
     * they clear the field.
     */
    int mKeyboardAnchor;
    /**
     * Prevents adding the field to the layout twice and removing it when it is not there.
     */
    boolean mCurrentlyShowing = false;

    private TextWatcher inputTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Example: with anchor 3 and a new length of 5, the characters at index 3 and 4 are
            // sent; with anchor 5 and length 2, three backspaces are sent. Only the change in
            // length counts, so an edit that keeps the same length sends nothing.
            if(s.length() > mKeyboardAnchor)
            {
                for(int i = mKeyboardAnchor; i < s.length(); i++)
                {
                    int charCode = s.charAt(i);
                    // Any character that is not lowercase, including digits and spaces, is sent
                    // inside the shift state.
                    if(Character.isLowerCase(charCode) == false)
                    {
                        // 306: engine key code of the shift modifier
                        AxCoreLib.enableKeyState(306);
                        AxCoreLib.keyboardDirect(charCode);
                        AxCoreLib.disableKeyState(306);
                    }
                    else
                    {
                        AxCoreLib.keyboardDirect(charCode);
                    }
                    Log.d("AX", charCode + " character to send" +charCode);
                }
            }
            else
            {
                int diff = mKeyboardAnchor - s.length();
                for(int i = diff; i > 0; i--)
                {
                    // 8: backspace
                    AxCoreLib.keyboardDirect(8);
                }
            }

            mKeyboardAnchor = s.length();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    public static void initialize(Context context, FragmentActivity activity, RelativeLayout layout)
    {
        // Rebuilds when the activity changes, which creates a new hidden field for the new layout.
        if(sInstance == null || sInstance.mActivity != activity)
        {
            sInstance = new AxKeyboard(context, activity, layout);
        }
    }

    public static void showKeyboard()
    {
        if(sInstance != null)
        {
            sInstance.showVirturalKeyboard();
        }
    }

    public static void hideKeyboard()
    {
        if(sInstance != null)
        {
            sInstance.hideVirturalKeyboard();
        }
    }

    private AxKeyboard(Context context, FragmentActivity activity, RelativeLayout layout)
    {
        mLayout = layout;
        mActivity = activity;
        mContext = context;
        mKeyboardAnchor = 0;
        mKeyboardTarget = null;

        mKeyboardTarget = new EditText(mContext);
        // Moved off-screen so the field never appears over the game, even while it is visible and
        // focused.
        mKeyboardTarget.setY(-1000.f);

        mKeyboardTarget.setBackgroundColor(Color.TRANSPARENT);
        mKeyboardTarget.addTextChangedListener(inputTextWatcher);
        mKeyboardTarget.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A delete key-down sends one backspace directly. Returning true for every delete
                // event consumes it, so the field's own text does not shrink and the watcher does
                // not send a second backspace.
                if (keyCode == KeyEvent.KEYCODE_DEL)
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        AxCoreLib.keyboardDirect(8);
                return keyCode == KeyEvent.KEYCODE_DEL;
            }
        });
        // The field starts invisible and outside the layout until showVirturalKeyboard adds it.
        mKeyboardTarget.setVisibility(View.INVISIBLE);// INVISIBLE
    }

    private void showVirturalKeyboard()
    {
        if(mCurrentlyShowing == false)
        {
            InputMethodManager m = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the input method service is unavailable, nothing changes and the flag stays
            // false.
            if (m != null) {
                mLayout.addView(mKeyboardTarget);
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                mKeyboardTarget.setVisibility(View.VISIBLE);
                mKeyboardTarget.requestFocus();
                // The anchor is already 0 after construction or hide, so clearing the field here
                // sends no backspaces.
                mKeyboardTarget.setText("");
                mKeyboardAnchor = 0;
                m.showSoftInput(mKeyboardTarget, InputMethodManager.SHOW_FORCED);
                mCurrentlyShowing = true;
            }
        }
    }

    private void hideVirturalKeyboard()
    {
        if(mCurrentlyShowing == true)
        {
            InputMethodManager m = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (m != null) {
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // The anchor is zeroed before the field is cleared, so the clear is seen as length
                // 0 against anchor 0 and sends no backspaces.
                mKeyboardAnchor = 0;
                mKeyboardTarget.setText("");
                m.hideSoftInputFromWindow(mKeyboardTarget.getWindowToken(), 0);
                mKeyboardTarget.setVisibility(View.INVISIBLE);
                mLayout.removeView(mKeyboardTarget);
                mCurrentlyShowing = false;
            }
        }
    }
}
