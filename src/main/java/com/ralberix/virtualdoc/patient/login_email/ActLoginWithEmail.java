/*
 * Email login screen for patients. Pressing login first fetches the SecureSettings collection from
 * Firestore and saves it, then checks the fields, picks one of two stored certificate pins and
 * builds an OkHttp client pinned to the stored host. A worker thread encrypts the password with
 * AES, using the stored key, and posts it with the email to the stored patient URL. A returned
 * token signs in to Firebase, and the family record for the email then decides between
 * registration, the home screen, or a password-expiry prompt. The screen also compares app
 * versions on resume and rate-limits reset emails with a 30-second countdown.
 */
package com.ralberix.virtualdoc.patient.login_email;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_SecureSettings;
import com.ralberix.virtualdoc.patient.model.FS_Version;
import com.ralberix.virtualdoc.patient.pat.ActFamilyRegister;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentSnapshot;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.CertificatePinner;
import okhttp3.MediaType;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ActLoginWithEmail extends BasePatientActivity {ImageView visibilityToggle;
    /**
     * Static, so the worker thread in sendLoginRequest and the later callbacks read the same views
     * that onCreate last bound.
     */
    public static EditText emailField,passwordField;
    Button loginButton;
    TextView forgotPasswordView,registerView;
    /**
     * Filled by sendLoginRequest with the JSON to post, just before it is sent.
     */
    String requestBody;
    /**
     * Built in startLogin before the worker thread starts; sendLoginRequest uses it for the
     * blocking call.
     */
    OkHttpClient httpClient;
    Context context=this;
    /**
     * usePin0 flips on each login attempt so that consecutive attempts use pin0 and then pin1.
     */
    boolean versionOk=true,usePin0=true;
    /**
     * Updated on each countdown tick and shown in the message for a repeated reset request.
     */
    int secondsLeft=0;
    /**
     * Cleared after a reset email is sent and set again when the 30-second countdown ends or a
     * send fails.
     */
    boolean resetAllowed=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_act_login_with_email);
        loginButton=findViewById(R.id.btLogin);
        emailField=findViewById(R.id.etEmailAddress);
        passwordField=findViewById(R.id.etPassword);
        forgotPasswordView=findViewById(R.id.tvForgetPassword);
        registerView=findViewById(R.id.tvRegister);
        visibilityToggle=findViewById(R.id.ivToggle);
        visibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's current transformation is identified by its class's simple name: a
                // masked field is switched to plain single-line text, and any other state is
                // masked again.
                if(passwordField.getTransformationMethod().getClass().getSimpleName().equals("PasswordTransformationMethod"))
                {
                    passwordField.setTransformationMethod(new SingleLineTransformationMethod());
                }else{
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Setting a new transformation moves the caret, so it is put back at the end of
                // the text.
                passwordField.setSelection(passwordField.getText().length());
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each login attempt begins with a fresh fetch of SecureSettings, so the pins,
                // host, key and URL it uses come from that fetch.
                loadSecureSettings();
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPasswordResetEmail();
            }
        });
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra marks the registration as one for a primary member.
                Intent intent=new Intent(new Intent(context, ActFamilyRegister.class));
                intent.putExtra("KeyIsPrimaryMember",true);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            // Any exception here, such as a version not yet loaded into FS_Version, is swallowed
            // and the check is skipped.
            String currentVersionNumber = FS_Version.getInstance().CurrentVersionPatient;
            String installedVersionNumber = AppUtils.getVersionName(context);

            if(!currentVersionNumber.equals(installedVersionNumber))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Alert");
                // The dialog body shows the version stored in Firestore.
                builder.setMessage(FS_Version.getInstance().CurrentVersionPatient.toString());
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // checkAppVersion reloads the version data; on a match it calls onResume
                        // again, which then finds the versions equal and shows nothing.
                        checkAppVersion();
                    }
                });
                builder.show();
            }
        }catch (Exception e){}
    }

    private void sendPasswordResetEmail() {
        // Clears the error from an earlier attempt before the field is checked again.
        emailField.setError(null);
        if (isValidEmail(emailField.getText())) {
            // While false, a second request shows the remaining wait instead of sending another
            // email.
            if(resetAllowed){
            Toast.makeText(context, "Please wait!", Toast.LENGTH_SHORT).show();
            FirebaseAuth.getInstance().sendPasswordResetEmail(emailField.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                resetAllowed=false;
                                // The 30-second lockout starts only after Firebase reports a
                                // successful send.
                                startResendCountdown();
                                AppUtils.showAlertDialog(context,"Alert","Forgot password link has been sent to your registered email. Please check your inbox or spam folder.");
                            }else{
                                resetAllowed=true;
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            resetAllowed=true;
                        }
                    });
            }else{
                // secondsLeft holds the value from the last tick, so the message can run up to a
                // second behind.
                AppUtils.showAlertDialog(context,"Alert","Forgot password link already sent to your registered email. Please try again after "+ secondsLeft +" seconds.");
            }
        } else {
            emailField.setError("Please enter valid email address");
        }
    }

    /**
     * Called from the worker thread; binding the listener to the activity puts the callback on the
     * main thread and ties it to the activity's lifecycle.
     */
    private void signInWithToken(String idToken) {
        FirebaseAuth mAuth=FirebaseAuth.getInstance();
        mAuth.signInWithCustomToken(idToken.trim())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            mAuth.getCurrentUser();
                            // Successful sign-in moves on to the family lookup, which also hides
                            // the progress indicator.
                            checkPasswordExpiry();
                        } else {
                            Toast.makeText(context, "Incorrect email address/password", Toast.LENGTH_LONG).show();
                            ProgressHud.hideProgress();
                        }
                    }
                });
    }

    private void checkPasswordExpiry() {
            // Looks up the family record whose primary member email equals the trimmed email typed
            // on this screen.
            com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("family")
                    .whereEqualTo("emailPrimaryMember", emailField.getText().toString().trim())
                    .get()
                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot task) {
                            ProgressHud.hideProgress();
                            ProgressHud.hideProgress();
                            // With no family record for this email, the user is sent to register
                            // as a primary member, with the back stack cleared.
                            if(task.isEmpty()){
                                Intent intent=new Intent(new Intent(context,ActFamilyRegister.class));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("KeyIsPrimaryMember",true);
                                startActivity(intent);
                            }else{
                                List<FS_Family> familyList=task.toObjects(FS_Family.class);
                                // Only the first matching record is saved and used for the expiry
                                // check.
                                AppUtils.saveFamily(context,familyList.get(0));
                                // The day count from AppUtils.daysElapsed picks the branch: 90 or
                                // more is treated as expired, 80 to 89 as a warning, and anything
                                // lower goes straight home.
                                int passConstraints=AppUtils.daysElapsed(familyList.get(0).getLastPasswordUpdate());
                                // The password expires 90 days after its last update
                                Calendar c = Calendar.getInstance();
                                c.setTime(familyList.get(0).getLastPasswordUpdate());
                                c.add(Calendar.DATE, 90);
                                String dateTime="";
                                try {
                                    // The pattern prints the abbreviated month, day, year and
                                    // 24-hour time; a failure leaves dateTime empty in the
                                    // message.
                                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                                    dateTime = sdf.format(c.getTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Expired: the dialog offers only a reset or cancel, and
                                // cancelling leaves the user on this screen.
                                if(passConstraints>=90)
                                {
                                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                                    builder.setTitle("Alert");
                                    builder.setMessage("Your current password is expired on "+dateTime+". Please reset your password.");

                                    builder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent=new Intent(context,ActResetPassword.class);
                                            // The typed password is handed to the reset screen
                                            // under "KeyPass".
                                            intent.putExtra("KeyPass",passwordField.getText().toString());
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                                else if(passConstraints>=80)
                                {
                                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                                    builder.setTitle("Alert");
                                    // The remaining days are 90 minus the count, so 83 days
                                    // elapsed gives "expiring in 7 day(s)".
                                    builder.setMessage("Your current password is expiring in "+(90-passConstraints)+" day(s) on "+dateTime+". Please change your password now to avoid account lockout.");
                                    builder.setPositiveButton("Reset now", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent=new Intent(context,ActResetPassword.class);
                                            intent.putExtra("KeyPass",passwordField.getText().toString());
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("Reset Later", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Choosing later still finishes the login, opening
                                            // home with the task cleared.
                                            startActivity(new Intent(context,ActPatHome.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        }
                                    });
                                    builder.show();
                                }
                                else{


                                    // Fewer than 80 days: go straight to the home screen with the
                                    // task cleared.
                                    Intent intent=new Intent(context,ActPatHome.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed lookup hides the progress and leaves the user on the login
                            // screen.
                            Toast.makeText(context, "4 Something went wrong please try again", Toast.LENGTH_SHORT).show();
                            ProgressHud.hideProgress();
                        }
                    });
    }

    private void startLogin(String pin) {
        // The progress shown here is hidden by each end of the flow: failed sign-in, family lookup
        // success or failure, server error, or network failure.
        ProgressHud.showProgress(context,"Logging in",true);
        try
        {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            CertificatePinner.Builder certificatePinner = new CertificatePinner.Builder();
            // The saved cer value serves as the hostname pattern, and the chosen trimmed pin is
            // the only pin accepted for it.
            certificatePinner.add(AppUtils.loadSettings(context).cer, pin.trim());
            builder.certificatePinner(certificatePinner.build());
            httpClient = builder.build();
        }catch (Exception e)
        {
            // If the client cannot be built, the dialog's Ok replays a login click, which
            // refetches settings and takes the other pin.
            ProgressHud.hideProgress();
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle("Alert");
            builder.setMessage("Please check your internet connection and try again.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loginButton.performClick();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        try
        {
            // The request runs on its own thread because OkHttp's execute blocks, and Android
            // forbids network calls on the main thread.
            new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        // Exceptions from encryption, such as an unusable key, reach the catch
                        // below and end the attempt with a toast.
                        sendLoginRequest();
                    } catch (Exception e) {
                        // The password could not be encrypted, e.g. with a bad stored key.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,"Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                                ProgressHud.hideProgress();
                            }
                        });
                    }
                }
            }).start();
        }catch (Exception e)
        {

        }
    }

    private void loadSecureSettings() {
        // Reads every SecureSettings document, parses them into one object, saves it, and reads it
        // back from storage before using it.
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("SecureSettings").get().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot task) {
                FS_SecureSettings secureSettings=parseSecureSettings(task);
                // An empty result does nothing at all: no message and no login.
                if(task.isEmpty())
                {
                }else{
                    AppUtils.saveSettings(context,secureSettings);
                    FS_SecureSettings securePrefSettings=AppUtils.loadSettings(context);
                    // If the saved settings still lack the patient URL, the fetch is started again
                    // and a toast is shown.
                    if(securePrefSettings.patient_u==null)
                    {
                        loadSecureSettings();
                        Toast.makeText(context, "1 Something went wrong please try again", Toast.LENGTH_SHORT).show();
                    }else{
                        if(versionOk){
                            // The inputs are checked for empty text after trimming, and only once
                            // the settings are saved.
                            if(emailField.getText().toString().trim().length()==0){
                                Toast.makeText(context,"Please enter email address",Toast.LENGTH_SHORT).show();
                            }else if(passwordField.getText().toString().trim().length()==0){
                                Toast.makeText(context,"Please enter password",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // Alternate between the two pinned certificate hashes on each attempt
                                String pin="";
                                if(usePin0)
                                {
                                    usePin0=false;
                                    pin=AppUtils.loadSettings(context).pin0;
                                }else{
                                    usePin0=true;
                                    pin=AppUtils.loadSettings(context).pin1;
                                }
                                // startLogin builds the pinned client and starts the request with
                                // the chosen pin.
                                startLogin(pin);
                            }
                        }else{
                            Toast.makeText(context,"Please update your app.",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed fetch shows a dialog whose Ok retries the fetch.
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("Alert");
                builder.setMessage("Please check your internet connection and try again...");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadSecureSettings();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Maps the SecureSettings documents onto one FS_SecureSettings; ActSplash saves the same.
     */
    public static FS_SecureSettings parseSecureSettings(QuerySnapshot task) {
        FS_SecureSettings secureSettings=new FS_SecureSettings();
        List<DocumentSnapshot> snapshotList=task.getDocuments();
        // Each document's "type" field picks which settings to fill; types not listed are ignored,
        // and a later document of the same type overwrites an earlier one. For example, an "ssl"
        // document sets both pins and a "urls" document sets the doctor and patient URLs.
        for(int i=0;i<snapshotList.size();i++)
        {
            if(snapshotList.get(i).getData().get("type").equals("ssl")){
                secureSettings.setDataPin0(snapshotList.get(i).getString("pin0").trim());
                secureSettings.setDataPin1(snapshotList.get(i).getString("pin1").trim());
            }
            else if(snapshotList.get(i).getData().get("type").equals("hash"))
                secureSettings.setDataHash(snapshotList.get(i).getString("value").trim());
            else if(snapshotList.get(i).getData().get("type").equals("urls"))
            {
                secureSettings.setDataDoctor_u(snapshotList.get(i).getString("doctor").trim());
                secureSettings.setDataPatient_u(snapshotList.get(i).getString("patient").trim());
            }
            else if(snapshotList.get(i).getData().get("type").equals("cer"))
                secureSettings.setDataCer(snapshotList.get(i).getString("value").trim());
            else if(snapshotList.get(i).getData().get("type").equals("payment"))
                secureSettings.setPayment_u(snapshotList.get(i).getString("value").trim());
            else if(snapshotList.get(i).getData().get("type").equals("consent"))
                secureSettings.setConsent_u(snapshotList.get(i).getString("value").trim());
            else if(snapshotList.get(i).getData().get("type").equals("disclosure"))
                secureSettings.setDisclosure_u(snapshotList.get(i).getString("value").trim());
            else if(snapshotList.get(i).getData().get("type").equals("video"))
                secureSettings.setVideo_u(snapshotList.get(i).getString("value").trim());
            else if(snapshotList.get(i).getData().get("type").equals("urlmatch"))
                secureSettings.setUrl_match(snapshotList.get(i).getString("value").trim());
            else if(snapshotList.get(i).getData().get("type").equals("faqs"))
                secureSettings.setUrl_faqs(snapshotList.get(i).getString("value").trim());
        }
        return secureSettings;
    }

    private void checkAppVersion() {
        // Reads the Version collection and loads its first document's data into FS_Version.
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("Version").get().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot task) {
                // An empty result shows a dialog whose Ok runs the check again.
                if(task.isEmpty())
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setTitle("Alert");
                    builder.setMessage("Please check your internet connection and try again.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkAppVersion();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                else{
                    List<DocumentSnapshot> docList = task.getDocuments();
                    FS_Version.setData(docList.get(0).getData());

                    // The installed version matches the one stored in Firestore
                    String currentVersionNumber = FS_Version.getInstance().CurrentVersionPatient;
                    String installedVersionNumber = AppUtils.getVersionName(context);

                    if(currentVersionNumber.equals(installedVersionNumber))
                    {
                        // On a match, onResume runs again and its check now passes silently; on a
                        // mismatch nothing more happens until the next resume.
                        onResume();
                    }
                }
            }
        });
    }

    private void startResendCountdown() {
      // Counts down 30 seconds with one-second ticks; the integer division truncates, so 29,400 ms
      // left is stored as 29 seconds.
      new CountDownTimer(30000, 1000) {

          @Override
          public void onTick(long millisUntilFinished) {
              secondsLeft=(int)(millisUntilFinished/1000);
          }

          @Override
          public void onFinish() {
              // When the countdown ends, a new reset email may be requested.
              resetAllowed=true;
          }
      }.start();

    }

    /**
     * Runs on the worker thread started by startLogin and needs httpClient to be built first. It
     * encrypts the password, posts the JSON to the stored patient URL, and either passes the
     * returned token to signInWithToken or shows the server's error. Encryption failures are
     * thrown to the caller, while JSON and network failures are shown as toasts here.
     */
    public void sendLoginRequest() throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            // The password is trimmed before encoding, matching the empty-field check done before
            // login.
            byte[] data = passwordField.getText().toString().trim().getBytes("UTF-8");
            // AES key comes from the stored secure settings
            byte[] keyBytes = android.util.Base64.decode(AppUtils.loadSettings(context).hash, android.util.Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // No IV is passed, so the cipher generates a random one, which is read back below and
            // sent along so the server can decrypt.
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            byte[] output = cipher.doFinal(data);
            byte[] iv = cipher.getIV();
            JSONObject password = new JSONObject();
            // Base64.DEFAULT wraps lines and adds a trailing newline, so both encoded values carry
            // newline characters.
            password.put("value", android.util.Base64.encodeToString(output, android.util.Base64.DEFAULT));
            password.put("iv", android.util.Base64.encodeToString(iv, android.util.Base64.DEFAULT));

            JSONObject data1 = new JSONObject();
            data1.put("email", emailField.getText().toString().trim());
            data1.put("password",password);

            // The body has the shape {"data":{"email":...,"password":{"value":...,"iv":...}}}.
            json.put("data",data1);
            requestBody=json.toString();

        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,"Something went wrong please try again.",Toast.LENGTH_SHORT).show();
                    ProgressHud.hideProgress();
                }
            });
        }
        RequestBody body = RequestBody.create(JSON, requestBody);
        Request.Builder builder = new Request.Builder();
        String requestUrl = AppUtils.loadSettings(context).patient_u;
        builder.url(requestUrl);
        builder.post(body);
        Request request = builder.build();
        // The call blocks this thread, and try-with-resources closes the response. A pin mismatch
        // fails the call, which ends in the connection toast; the next attempt then uses the other
        // pin.
        try (Response response = httpClient.newCall(request).execute()) {
            String body1 = response.body().string();
            JSONObject jsonObjectResult = new JSONObject(body1);
            JSONObject result = jsonObjectResult.getJSONObject("result");
            // Success is when "error" reads "null"; getString gives "null" both for a JSON null
            // and for that literal string.
            if (result.getString("error").equals("null")) {
                // The token goes to signInWithToken, whose activity-bound listener handles the
                // result on the main thread.
                signInWithToken(result.getString("token"));
            }
            else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The server's error text is shown as it is, and the progress
                            // indicator is hidden.
                            Toast.makeText(context,""+result.getString("error"),Toast.LENGTH_LONG).show();
                            ProgressHud.hideProgress();
                        }catch (Exception e){}

                    }
                });
            }

        } catch (Exception e) {
            // Any failure in the call or in parsing the response, including a missing "result" or
            // "token", ends here.
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    Toast.makeText(context,"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                    ProgressHud.hideProgress();
                }
            });
        }
    }
}
