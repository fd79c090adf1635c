/*
 * Shows a form for logging one Mobclix event: a level spinner, text fields for process, name and
 * description, and a stop-event check box. Each click on the button reads the form, turns the
 * chosen level name into a number and passes everything to Mobclix.logEvent. A toast then reports
 * whether the call succeeded or threw.
 */
package com.tallanor.magicwordsfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mobclix.android.sdk.Mobclix;

import junit.framework.AssertionFailedError;

/**
 * Demo app that shows how to use Mobclix event logging.
 */
public class EventLoggingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_logging);

        Spinner level = (Spinner) findViewById(R.id.log_event_level);
        // The spinner entries come from R.array.log_level; their text must match the names
        // compared below to get a nonzero level.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.log_level, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        level.setAdapter(adapter);

        // Log the entered event when the button is clicked.
        Button startApplicationButton = (Button) findViewById(R.id.event_logging);
        // The fields are looked up again on every click, so each event uses the text current at
        // that moment.
        startApplicationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditText process = (EditText) findViewById(R.id.log_event_process);
                EditText name = (EditText) findViewById(R.id.log_event_name);
                EditText description = (EditText) findViewById(R.id.log_event_description);

                boolean stopEvent = false;
                CheckBox stopEventCheckbox = (CheckBox) findViewById(R.id.log_event_stop_event);
                if (stopEventCheckbox.isChecked()) {
                    stopEvent = true;
                }

                // Levels are powers of two, from DEBUG 1 to FATAL 16, and a selection matching
                // none of the five names is sent as 0; choosing "WARN", for example, sends 4.
                int logLevel = 0;
                Spinner levelSpinner = (Spinner) findViewById(R.id.log_event_level);
                String levelString = levelSpinner.getSelectedItem().toString();
                if (levelString.equals("DEBUG")) {
                    logLevel = 1;
                } else if (levelString.equals("INFO")) {
                    logLevel = 2;
                } else if (levelString.equals("WARN")) {
                    logLevel = 4;
                } else if (levelString.equals("ERROR")) {
                    logLevel = 8;
                } else if (levelString.equals("FATAL")) {
                    logLevel = 16;
                }

                // An AssertionFailedError from logEvent is caught and shown as a toast saying the
                // application has not been started, so the click does not crash the activity.
                try {
                    Mobclix.logEvent(logLevel, process.getText().toString(),
                            name.getText().toString(), description.getText().toString(), stopEvent);
                    Toast.makeText(getBaseContext(), "Event Logged", Toast.LENGTH_SHORT).show(); 
                } catch (AssertionFailedError e) {
                    Toast.makeText(getBaseContext(), "Error: Application hasn't been started.",
                            Toast.LENGTH_SHORT).show(); 
                }
            }
        });
    }
}
