/*
 * Abstract AppCompatActivity root that the app's screens extend, adding no behavior.
 */
package app.common;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
