/*
 * Reuses the parent service's window set-up and lifecycle and changes three hooks: the window is
 * made focusable, the password layout is inflated only once, and the button compares the typed
 * text with the inherited password field.
 */
package banana.apps.gesture.lockscreen.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import banana.apps.gesture.lockscreen.R;

// The password lock screen: the window of LockscreenViewService, focusable for the keyboard, unlocked by the password saved under "pass".
public class LockscreenViewService1 extends LockscreenViewService {
    @Override
    void initWindow() {
        super.initWindow();
        // The tests show the parent sets FLAG_NOT_FOCUSABLE. Clearing it lets the EditText take
        // focus and open the soft keyboard.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    @Override
    void inflateView() {
        if (rootView == null)
            rootView = LayoutInflater.from(this).inflate(R.layout.view_password, null);
    }

    @Override
    void initViews() {
        final EditText passwordView = rootView.findViewById(R.id.password);
        rootView.findViewById(R.id.bt_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a match, hideView takes the window down and stops the service, as the tests
                // check. A wrong entry only empties the field and leaves the window shown.
                if (passwordView.getText().toString().equals(password))
                    hideView();
                else
                    passwordView.setText("");
            }
        });
    }
}
