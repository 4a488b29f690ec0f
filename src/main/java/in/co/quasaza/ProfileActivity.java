/*
 * Collects a display name and an entry picked from the all_accounts list in a spinner, then
 * registers or logs in a Parse user with them. The confirm button runs a chain of background
 * calls. First a bundled default avatar is uploaded as a ParseFile. Then a new ParseUser is signed
 * up with the chosen entry as username, password and email, and if that username is taken the same
 * credentials are used to log in. Success on either path finishes the activity. The spinner
 * listener keeps play_email current for that chain, and a GET_ACCOUNTS grant restarts the activity
 * so the list is rebuilt.
 */
package in.co.quasaza;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the spinner's selection listener, which is how play_email is kept up to
 * date.
 */
public class ProfileActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{

    private static final String TAG = "ProfileActivity";
    Dialog share_dialog ;
    ImageView share_closeImage;
    private static final int RC_SIGN_IN = 103;
    DatabaseHelper dbHelper;
    List<String> all_accounts;
    private Spinner emailSpinner;
    ArrayAdapter<String> emailsAdapter;
    Button confirm_email;
    RadioGroup  radioGroup;
    RadioButton radioButton, radioButton2;
    String gender, name;
    EditText your_name;
    /**
     * The spinner's current item, read by the sign-up and log-in callbacks when they run; it stays
     * null if the spinner never reports a selection, as with an empty account list.
     */
    private String play_email;
    int selected_category = 0;
    /**
     * Set from the launching intent's EXTRA_TEXT when that extra exists, otherwise left null.
     */
    String requestClickButton = null;

    private ViewGroup mSignInUi;
    private ViewGroup mProfileUi;
    private TextView mProfileUsername;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up views in
        // login_dialog.
        setContentView(R.layout.login_dialog);
        // When GET_ACCOUNTS is missing this only starts the system request and returns false; the
        // answer arrives later in onRequestPermissionsResult, and the form below is built either
        // way.
        if (checkAndRequestPermissionsAccount()) {
            // carry on the normal flow, as the case of  permissions  granted.
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent().hasExtra(Intent.EXTRA_TEXT)){
            requestClickButton = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }

        //Finding the View
        TextView linkText = findViewById(R.id.text22);
        // Without a movement method, links in this TextView's text would render but not respond to
        // taps.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());


        radioGroup = findViewById(R.id.gender);
        your_name = findViewById(R.id.your_name);

        // The account list is read once here; a later permission grant restarts the activity so
        // this call runs again with access.
        all_accounts = all_accounts(this);
        emailSpinner = findViewById(R.id.your_email);
        emailsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, all_accounts);
        emailsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        emailSpinner.setAdapter(emailsAdapter);
        emailSpinner.setOnItemSelectedListener(this);

        confirm_email = findViewById(R.id.confirm_email);
        confirm_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, only a toast is shown and nothing is sent.
                if (!isNetworkAvailable(ProfileActivity.this)) {
                    Toast.makeText(ProfileActivity.this, "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
                }else {
                    final String name = your_name.getText().toString().trim();
                    // The name is trimmed first, so input made only of spaces also lands in this
                    // error dialog.
                    if (name.length() == 0){
                        new AlertDialog.Builder(ProfileActivity.this)
                                .setTitle(R.string.signup_error_title)
                                .setMessage(R.string.singup_error_message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                    }else {
                        // Disabled so repeated taps cannot start a second chain while uploads are
                        // pending; every failure branch below re-enables it, and the success paths
                        // re-enable it before finishing.
                        confirm_email.setEnabled(false);


                        // Builds the avatar bytes: the asset PNG is decoded to a Bitmap and
                        // recompressed as PNG, for which the quality value 100 has no effect
                        // because the format is lossless.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        InputStream is = null;
                        try {
                            is = getAssets().open("profile_icon.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Bitmap bmp = BitmapFactory.decodeStream(is);
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        // The file is uploaded first because the new user record refers to it in
                        // profilePicture; sign-up only starts inside this save callback.
                        final ParseFile image = new ParseFile("icon.jpg", byteArray);
                        image.saveInBackground(new SaveCallback() {
                            public void done(ParseException e) {
                                if (e == null) {
                                    // The chosen entry is used as username, password and email,
                                    // and is also stored in a plain email field; the log-in
                                    // fallback below relies on the password equalling the
                                    // username.
                                    ParseUser newUser = new ParseUser();
                                    newUser.setUsername(play_email);
                                    newUser.setPassword(play_email);
                                    newUser.setEmail(play_email);
                                    newUser.put("email", play_email);
                                    newUser.put("mobile", "");
                                    newUser.put("name", name);
                                    newUser.put("profilePicture", image);
                                    // Records which app created the account, as a fixed package
                                    // string and the app_name resource.
                                    newUser.put("Packagename", "in.co.quasaza");
                                    newUser.put("register_from", getResources().getString(R.string.app_name));
                                    newUser.signUpInBackground(new SignUpCallback() {
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                confirm_email.setEnabled(true);
                                                // Hooray! Let them use the app now.
                                                finish();

                                            } else {
                                                // An existing account with this e-mail is logged in instead
                                                if (e.getCode() == ParseException.USERNAME_TAKEN) {
                                                    // Log-in succeeds only if that account was created
                                                    // with the email as its password, as the sign-up
                                                    // above does; otherwise the server's error message
                                                    // is shown.
                                                    ParseUser.logInInBackground(play_email, play_email, new LogInCallback() {
                                                        @Override
                                                        public void done(ParseUser user, ParseException e) {
                                                            if (e == null) {
                                                                confirm_email.setEnabled(true);

                                                                finish();
                                                            } else {
                                                                confirm_email.setEnabled(true);
                                                                Toast.makeText(ProfileActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });

                                                } else {
                                                    confirm_email.setEnabled(true);
                                                    // Any sign-up error other than a taken username is
                                                    // shown as its server message, leaving the form open
                                                    // for another try.
                                                    Toast.makeText(ProfileActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }
                                    });
                                } else {
                                    confirm_email.setEnabled(true);
                                    // Reached when the avatar upload fails; no user is created in
                                    // that case.
                                    Toast.makeText(ProfileActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }

            }
        });
        share_closeImage = findViewById(R.id.close_imageview);
        // Closing leaves without creating or logging in a user.
        share_closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Returns true when GET_ACCOUNTS is already granted; otherwise asks for it and returns false
     * at once, before the user answers. The list form lets more permissions join the same request.
     */
    private boolean checkAndRequestPermissionsAccount() {
        int GET_ACCOUNTS = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (GET_ACCOUNTS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS1);
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1,
                               int position, long id) {
        // Stores the selected item's text; fires on each user pick and also for the spinner's
        // initial selection.
        play_email = arg0.getItemAtPosition(position).toString();

    }



    /**
     * Keeps the previous play_email when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS1:{

                // Prefilling GET_ACCOUNTS as granted keeps the later get from returning null; the
                // real result overwrites it in the loop.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the permission
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Reached only with non-empty grantResults; an interrupted request delivers
                    // empty arrays and skips all handling. Each permission is paired with the
                    // result at the same index.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for the permission
                    if (perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "Get Mail id permission granted");
                        // Finishing and relaunching with the same intent rebuilds the form, so
                        // all_accounts runs again with the grant, and any EXTRA_TEXT is carried
                        // over.
                        finish();
                        Intent  intent = getIntent();
                        startActivity(intent);
                    }else  {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        //  shouldShowRequestPermissionRationale will return true
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)){
                            // The message is in Hindi and English; OK asks for the permission
                            // again through checkAndRequestPermissionsAccount, and Cancel leaves
                            // it denied.
                            showDialogOK("Like,Comments,Share, and post करने के लिए \"Access Your Contacts\"  परमिशन \"ALLOW\" क्लिक करे,  App आपका  GMAIL ID लॉगिन करने के लिए लेती  ह . अगर आप \"DENY\" क्लिक करते ह तो Like,Comments,Share, and post नहीं कर पांएगे \n\n To Like,Comments,Share, and post Please ALLOW \"Access Your Contacts\" permission . we only take your gmail ID for login to app.If you click \"DENY\" you will not able to Like,Comments,Share, and post.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissionsAccount();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }



    /**
     * Both buttons share one listener, which tells them apart by the which argument,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
