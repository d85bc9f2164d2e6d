package com.galratia.sgtraffic;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain screen with the instructions text. AboutActivity is the same screen with its own text.
 */
public class InstructionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // setPadding takes pixels, not dp, so the margin looks narrower on denser screens.
        textView.setPadding(32, 32, 32, 32);
        textView.setText(textId());
        setContentView(textView);
    }

    /**
     * Subclasses override this to show another string in the same view.
     */
    int textId() {
        return R.string.instructions_text;
    }
}
