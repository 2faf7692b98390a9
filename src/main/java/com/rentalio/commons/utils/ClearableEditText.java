/*
 * An EditText that shows a clear icon while it is focused and holds non-blank text, and empties
 * itself when the icon is tapped. Each constructor runs init, which picks the icon and registers
 * the view as its own touch, focus and text listener. Focus changes and text edits then toggle the
 * icon through setClearIconVisible. Listeners set by callers are kept in fields and called after
 * the view's own handling.
 */
package com.rentalio.commons.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.rentalio.commons.sdkDatamodel.SDKManager;

public class ClearableEditText extends AppCompatEditText implements
        View.OnTouchListener, View.OnFocusChangeListener, ClearTextWatcher.TextChangedListener {
 
    /**
     * Called after a tap on the clear icon has emptied the text.
     */
    public interface ClearTextListener {
        public void didClearText();
    }

    private Drawable clearIcon;
    private View.OnTouchListener userTouchListener;
    private View.OnFocusChangeListener userFocusListener;
    private ClearTextListener clearListener;
 
    public ClearableEditText(Context context) {
        super(context);
        init();
    }
 
    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
 
    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
 
    private void init() {
        // Index 2 is the right-hand compound drawable, so a drawable already placed there becomes
        // the clear icon.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Each side is 10 pixels under the intrinsic size: a 48x48 icon is drawn at 38x38.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth()-10, clearIcon.getIntrinsicHeight()-10);
        setClearIconVisible(false);

        // Goes through super because this class overrides both setters to store caller listeners
        // instead.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new ClearTextWatcher(this, this));
    }

    public Drawable getCompoundDrawable(){
        return clearIcon;
    }
 
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        
        if (hasFocus) {
            String textVal = getText().toString().trim();
            setClearIconVisible(!TextUtils.isEmpty(textVal));
        } else {
            setClearIconVisible(false);
        }
        if (userFocusListener != null) {
            userFocusListener.onFocusChange(v, hasFocus);
        }
    }
 
    @Override
    public void onTextChanged(EditText widget, String watchedText) {
        // Only a focused view changes the icon, so text set while unfocused leaves it hidden.
        if (this.isFocused()) {
            if (TextUtils.isEmpty(watchedText.trim())) {
                setClearIconVisible(false);
            } else {
                setClearIconVisible(true);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In right-to-left layouts the icon sits on the left, and any touch within its intrinsic
        // width is consumed; only ACTION_UP clears.
        if (getCompoundDrawables()[0] == clearIcon
                && event.getX() <=  clearIcon.getIntrinsicWidth()) {
        
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.setText("");
                if (clearListener != null) {
                    clearListener.didClearText();
                }
            }
            return true;
        } else if (getCompoundDrawables()[2] != null
                && event.getX() > this.getWidth() - this.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            
            // Any right drawable opens this zone: with width 400, right padding 16 and a 48-wide
            // icon, touches at x above 336 land here.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.setText("");
                if (clearListener != null) {
                    clearListener.didClearText();
                }
            }
            return true;
        }
        // Touches consumed in either zone never reach the caller's listener.
        if (userTouchListener != null) {
            return userTouchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    
    // right-to-left layouts show the clear icon on the left side
    protected void setClearIconVisible(boolean visible) {
        Drawable icon = visible ? clearIcon : null;
        // Language "ar" or "hb" also moves the icon left, emptying the right slot.
        if(SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equals("hb")){
            setCompoundDrawables(icon, getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }else{
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
        }
    }

    public void setListener( ClearTextListener clearListener ) {
        this.clearListener = clearListener;
    }
    
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // onFocusChange forwards to this stored listener.
        this.userFocusListener = onFocusChangeListener;
    }
 
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.userTouchListener = onTouchListener;
    }

	@Override
	public boolean onDragEvent(DragEvent event) {
		// Returning false declines drag events, so the view takes no drops.
		return false;
	}
	
}
