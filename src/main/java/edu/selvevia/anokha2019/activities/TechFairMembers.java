/*
 * Collects the details of a tech-fair team of one to four people, has the server check the team's
 * email addresses, and then opens the submission screen. The member-count spinner decides how many
 * member cards are shown, and the same count decides which cards are read when Register is tapped.
 * A tap rebuilds one JSON object per member plus a list of all their emails, then checks that
 * every included field is filled and every date of birth is old enough. Only when both checks pass
 * does RegisterMembersTask post the email list in the background. If the server reports success,
 * TechFairSubmission is started with the full member JSON; otherwise the server's error message is
 * shown.
 */
package edu.selvevia.anokha2019.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import l.c0;
import l.d0;
import l.e0;
import l.h_2;
import l.y;
import l.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechFairMembers extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Button registerButton;
    EditText leaderDobField, member2DobField, member3DobField, member4DobField;
    EditText leaderEmailField, member2EmailField, member3EmailField, member4EmailField;
    EditText leaderYearField, member2YearField, member3YearField, member4YearField;
    EditText leaderIdCardField, member2IdCardField, member3IdCardField, member4IdCardField;
    /**
     * Text of each email field, read again on every Register tap so that later edits are picked
     * up.
     */
    String leaderEmail, member2Email, member3Email, member4Email;
    CardView memberCard1, memberCard2, memberCard3, memberCard4;
    TextView memberLabel1, memberLabel2, memberLabel3, memberLabel4;
    /**
     * Updated by onItemSelected to drive card visibility; the Register handler reads the spinner's
     * selected item directly instead of this field.
     */
    int selectedMemberCount = 1;

    /**
     * One Calendar shared by all four date pickers and their listeners. Every pick overwrites it,
     * so the next picker opens on the date chosen last rather than on today.
     */
    Calendar calendar = Calendar.getInstance();
    ProgressBar progressBar;

    /**
     * These JSON holders are replaced with fresh instances on every Register tap, so nothing from
     * an earlier tap is carried into the next request. emailsJson is the request body;
     * membersArray is serialized into membersJsonString for the next screen.
     */
    JSONArray emailsArray = new JSONArray();
    JSONObject emailsJson = new JSONObject();
    JSONArray membersArray = new JSONArray();
    JSONObject leaderJson = new JSONObject();
    JSONObject member2Json = new JSONObject();
    JSONObject member3Json = new JSONObject();
    JSONObject member4Json = new JSONObject();

    /**
     * Written on the background thread in doInBackground and read in onPostExecute. responseJson
     * starts as an empty object, and a failed request leaves whatever value it held before.
     */
    h_2 httpClient;
    e0 response;
    JSONObject responseJson = new JSONObject();
    String membersJsonString;

    /**
     * Stops at the first empty field, shows one toast and returns false. An empty list returns
     * true.
     */
    private boolean areFieldsFilled(ArrayList<EditText> fieldsToCheck) {
        for (EditText field : fieldsToCheck) {
            if (field.getText().toString().isEmpty()) {
                Toast.makeText(TechFairMembers.this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false at the first date that is under the age limit. A date that fails to parse only
     * shows a toast, and the loop moves on to the next field.
     */
    private boolean isAgeValid(ArrayList<EditText> dateFieldsToCheck) {
        // The pickers write "d/M/yyyy", for example "5/3/2001". Non-strict SimpleDateFormat
        // parsing ignores the pattern's digit count for numeric fields, so single-digit days and
        // months still parse with "dd/MM/yyyy".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        for (EditText field : dateFieldsToCheck) {
            try {
                Date date = simpleDateFormat.parse(field.getText().toString());
                long diff = new Date().getTime() - date.getTime();
                // Milliseconds per day = 86,400,000; the integer division drops any partial day.
                // The limit below is 16 × 365.25 = 5844 days, so a birth date 5843 whole days ago
                // is rejected and one 5844 days ago passes.
                int days = (int) (diff / (24 * 60 * 60 * 1000));
                // about 16 years, in days
                if (days < 5844) {
                    Toast.makeText(TechFairMembers.this, "Participants should be atleast 16 years of age", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (Exception e) {
                Toast.makeText(TechFairMembers.this, "An error occurred while parsing Date of Birth", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techfair_members);

        registerButton = findViewById(R.id.techfair_register);

        leaderDobField = findViewById(R.id.dobtext);
        member2DobField = findViewById(R.id.dobtext2);
        member3DobField = findViewById(R.id.dobtext3);
        member4DobField = findViewById(R.id.dobtext4);

        // Each listener stores the pick in the shared calendar and writes it to its own date field
        // only. With Locale.US the digits are always ASCII, whatever the device locale.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "d/M/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                leaderDobField.setText(sdf.format(calendar.getTime()));
            }

        };

        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat2 = "d/M/yyyy";
                SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.US);
                member2DobField.setText(sdf2.format(calendar.getTime()));
            }
        };

        final DatePickerDialog.OnDateSetListener date3 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat3 = "d/M/yyyy";
                SimpleDateFormat sdf3 = new SimpleDateFormat(myFormat3, Locale.US);
                member3DobField.setText(sdf3.format(calendar.getTime()));
            }

        };

        final DatePickerDialog.OnDateSetListener date4 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat4 = "d/M/yyyy";
                SimpleDateFormat sdf4 = new SimpleDateFormat(myFormat4, Locale.US);
                member4DobField.setText(sdf4.format(calendar.getTime()));
            }

        };

        // Opens the picker on the shared calendar's current year, month and day; date 2 to date 4
        // are wired the same way to their own fields.
        leaderDobField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(TechFairMembers.this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        member2DobField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(TechFairMembers.this, date2, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        member3DobField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(TechFairMembers.this, date3, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        member4DobField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(TechFairMembers.this, date4, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // All five spinners report to this activity. onItemSelected acts only on the member
        // spinner, so degree choices are read at Register time rather than tracked here.
        final Spinner mySpinner = findViewById(R.id.memberspinner);
        mySpinner.setOnItemSelectedListener(this);

        Spinner degreeSpinner = findViewById(R.id.degreespinner);
        degreeSpinner.setOnItemSelectedListener(this);

        Spinner degreeSpinner2 = findViewById(R.id.degreespinner2);
        degreeSpinner2.setOnItemSelectedListener(this);

        Spinner degreeSpinner3 = findViewById(R.id.degreespinner3);
        degreeSpinner3.setOnItemSelectedListener(this);

        Spinner degreeSpinner4 = findViewById(R.id.degreespinner4);
        degreeSpinner4.setOnItemSelectedListener(this);

        leaderYearField = findViewById(R.id.yearofstudy);
        member2YearField = findViewById(R.id.yearofstudy2);
        member3YearField = findViewById(R.id.yearofstudy3);
        member4YearField = findViewById(R.id.yearofstudy4);

        leaderIdCardField = findViewById(R.id.idcardno);
        member2IdCardField = findViewById(R.id.idcardno2);
        member3IdCardField = findViewById(R.id.idcardno3);
        member4IdCardField = findViewById(R.id.idcardno4);

        leaderEmailField = findViewById(R.id.username);
        member2EmailField = findViewById(R.id.username2);
        member3EmailField = findViewById(R.id.username3);
        member4EmailField = findViewById(R.id.username4);

        progressBar = findViewById(R.id.spin_kit);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fresh objects here keep a second tap from appending members or emails on top of
                // those from the first.
                emailsArray = new JSONArray();
                emailsJson = new JSONObject();
                leaderJson = new JSONObject();
                member2Json = new JSONObject();
                member3Json = new JSONObject();
                member4Json = new JSONObject();
                membersArray = new JSONArray();

                leaderEmail = leaderEmailField.getText().toString();
                member2Email = member2EmailField.getText().toString();
                member3Email = member3EmailField.getText().toString();
                member4Email = member4EmailField.getText().toString();

                // These lists fill in step with the JSON, so only the members the spinner includes
                // are checked for empty fields and age.
                ArrayList<EditText> fieldsToCheck = new ArrayList<>();
                ArrayList<EditText> dateFieldsToCheck = new ArrayList<>();

                // The leader is always included and is the only entry with is_leader true.
                try {
                    leaderJson.put("email", leaderEmail);
                    leaderJson.put("is_leader", true);
                    leaderJson.put("degree", degreeSpinner.getSelectedItem().toString());
                    leaderJson.put("year_of_study", leaderYearField.getText().toString());
                    leaderJson.put("id_card", leaderIdCardField.getText().toString());
                    leaderJson.put("dob", leaderDobField.getText().toString());
                    fieldsToCheck.add(leaderEmailField);
                    fieldsToCheck.add(leaderYearField);
                    fieldsToCheck.add(leaderIdCardField);
                    dateFieldsToCheck.add(leaderDobField);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                membersArray.put(leaderJson);
                emailsArray.put(leaderEmail);

                // The thresholds add up: with 3 selected, the checks for ≥2 and ≥3 pass and ≥4
                // fails, so the leader, member 2 and member 3 are sent. The cast works because the
                // member adapter holds Integer items.
                if ((Integer) mySpinner.getSelectedItem() >= 2) {
                    try {
                        member2Json.put("email", member2Email);
                        member2Json.put("is_leader", false);
                        member2Json.put("degree", degreeSpinner2.getSelectedItem().toString());
                        member2Json.put("year_of_study", member2YearField.getText().toString());
                        member2Json.put("id_card", member2IdCardField.getText().toString());
                        member2Json.put("dob", member2DobField.getText().toString());
                        fieldsToCheck.add(member2EmailField);
                        fieldsToCheck.add(member2YearField);
                        fieldsToCheck.add(member2IdCardField);
                        dateFieldsToCheck.add(member2DobField);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    emailsArray.put(member2Email);
                    membersArray.put(member2Json);
                }

                if ((Integer) mySpinner.getSelectedItem() >= 3) {
                    try {
                        member3Json.put("email", member3Email);
                        member3Json.put("is_leader", false);
                        member3Json.put("degree", degreeSpinner3.getSelectedItem().toString());
                        member3Json.put("year_of_study", member3YearField.getText().toString());
                        member3Json.put("id_card", member3IdCardField.getText().toString());
                        member3Json.put("dob", member3DobField.getText().toString());
                        fieldsToCheck.add(member3EmailField);
                        fieldsToCheck.add(member3YearField);
                        fieldsToCheck.add(member3IdCardField);
                        dateFieldsToCheck.add(member3DobField);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    emailsArray.put(member3Email);
                    membersArray.put(member3Json);
                }

                if ((Integer) mySpinner.getSelectedItem() >= 4) {
                    try {
                        member4Json.put("email", member4Email);
                        member4Json.put("is_leader", false);
                        member4Json.put("degree", degreeSpinner4.getSelectedItem().toString());
                        member4Json.put("year_of_study", member4YearField.getText().toString());
                        member4Json.put("id_card", member4IdCardField.getText().toString());
                        member4Json.put("dob", member4DobField.getText().toString());
                        fieldsToCheck.add(member4EmailField);
                        fieldsToCheck.add(member4YearField);
                        fieldsToCheck.add(member4IdCardField);
                        dateFieldsToCheck.add(member4DobField);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    emailsArray.put(member4Email);
                    membersArray.put(member4Json);
                }

                try {
                    // The request body has the form {"emails": [leader, member2, ...]}, in the
                    // same order as membersArray.
                    emailsJson.put("emails", emailsArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Captured before validation and passed to TechFairSubmission on success. A failed
                // check leaves it set, but a new tap overwrites it.
                membersJsonString = membersArray.toString();
                Log.e("USERS", membersJsonString);

                // && short-circuits, so ages are checked only when no field is empty. The task
                // starts only if both checks return true.
                if (areFieldsFilled(fieldsToCheck) && isAgeValid(dateFieldsToCheck)) {
                    new RegisterMembersTask().execute();
                }
            }
        });

        // The leader's email comes from AppConfig.userEmail and cannot be edited, so the leader
        // entry always carries that address.
        leaderEmailField.setText(AppConfig.userEmail);
        leaderEmailField.setEnabled(false);

        memberCard1 = findViewById(R.id.membercards1);
        memberCard2 = findViewById(R.id.membercards2);
        memberCard3 = findViewById(R.id.membercards3);
        memberCard4 = findViewById(R.id.membercards4);

        memberLabel1 = findViewById(R.id.memtext1);
        memberLabel2 = findViewById(R.id.memtext2);
        memberLabel3 = findViewById(R.id.memtext3);
        memberLabel4 = findViewById(R.id.memtext4);

        // Values 1 to 4 are the allowed team sizes; onItemSelected parses the chosen value back to
        // an int.
        List<Integer> memberSpinnerData = new ArrayList<>();
        memberSpinnerData.add(1);
        memberSpinnerData.add(2);
        memberSpinnerData.add(3);
        memberSpinnerData.add(4);

        List<String> degreeSpinnerData = new ArrayList<>();
        degreeSpinnerData.add("B.Tech/B.E");
        degreeSpinnerData.add("M.Tech/M.E");
        degreeSpinnerData.add("B.Sc./M.Sc.");
        degreeSpinnerData.add("Ph.D.");
        degreeSpinnerData.add("Startup");

        ArrayAdapter<Integer> memberAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, memberSpinnerData);

        ArrayAdapter<String> degreeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, degreeSpinnerData);

        memberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        degreeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Setting the adapter after the listener means the spinner's first selection (position 0,
        // one member) runs through onItemSelected and sets the first card's visibility.
        mySpinner.setAdapter(memberAdapter);
        degreeSpinner.setAdapter(degreeAdapter);
        // All four degree spinners share one adapter over the same five options.
        degreeSpinner2.setAdapter(degreeAdapter);
        degreeSpinner3.setAdapter(degreeAdapter);
        degreeSpinner4.setAdapter(degreeAdapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Member Details");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Degree spinners share this listener, so only the member spinner's id is acted on.
        if (adapterView.getId() == R.id.memberspinner) {
            String item = adapterView.getItemAtPosition(i).toString();
            selectedMemberCount = Integer.parseInt(item);
            Log.v("NUMBER", item);

            // Every card and label is hidden first; the branch below then shows exactly the first
            // N. For example, 2 shows label and card 1 and 2 and leaves 3 and 4 hidden.
            memberLabel1.setVisibility(View.GONE);
            memberCard1.setVisibility(View.GONE);
            memberLabel2.setVisibility(View.GONE);
            memberCard2.setVisibility(View.GONE);
            memberLabel3.setVisibility(View.GONE);
            memberCard3.setVisibility(View.GONE);
            memberLabel4.setVisibility(View.GONE);
            memberCard4.setVisibility(View.GONE);

            if (selectedMemberCount == 1) {
                memberLabel1.setVisibility(View.VISIBLE);
                memberCard1.setVisibility(View.VISIBLE);
            } else if (selectedMemberCount == 2) {
                memberLabel1.setVisibility(View.VISIBLE);
                memberLabel2.setVisibility(View.VISIBLE);
                memberCard1.setVisibility(View.VISIBLE);
                memberCard2.setVisibility(View.VISIBLE);
            } else if (selectedMemberCount == 3) {
                memberLabel1.setVisibility(View.VISIBLE);
                memberLabel2.setVisibility(View.VISIBLE);
                memberLabel3.setVisibility(View.VISIBLE);
                memberCard1.setVisibility(View.VISIBLE);
                memberCard2.setVisibility(View.VISIBLE);
                memberCard3.setVisibility(View.VISIBLE);
            } else if (selectedMemberCount == 4) {
                memberLabel1.setVisibility(View.VISIBLE);
                memberLabel2.setVisibility(View.VISIBLE);
                memberLabel3.setVisibility(View.VISIBLE);
                memberLabel4.setVisibility(View.VISIBLE);
                memberCard1.setVisibility(View.VISIBLE);
                memberCard2.setVisibility(View.VISIBLE);
                memberCard3.setVisibility(View.VISIBLE);
                memberCard4.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Runs the email check off the main thread. onPreExecute shows the progress bar,
     * doInBackground fills response and responseJson, and onPostExecute hides the bar and acts on
     * the result.
     */
    private class RegisterMembersTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... url) {

            try {

                // A client is created for each run, using this activity as the context.
                httpClient = ApiClientFactory.createSslClient(TechFairMembers.this);

                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(httpClient);

                z client = httpClientBuilder.a();

                // The body is emailsJson as UTF-8 JSON; only the email list is sent here, not the
                // other member fields.
                d0 jsonBody = d0.a(
                        y.a("application/json; charset=utf-8"),
                        emailsJson.toString());

                Log.e("JSON", emailsJson.toString());

                c0.a_2 requestBuilder = new c0.a_2();
                // The target URL comes from the url_techfair_verifymails string resource, and the
                // header value is "Bearer " followed by AppConfig.token.
                requestBuilder.b(TechFairMembers.this.getString(R.string.url_techfair_verifymails));
                requestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                requestBuilder.b("Accept", "application/json");
                requestBuilder.b("Content-Type", "application/json");
                requestBuilder.a(jsonBody);

                c0 request = requestBuilder.a();

                response = client.a(request).c();

                // responseJson is replaced only if every step above succeeds. Any exception is
                // caught and printed, and the old value stays, which is the empty object on the
                // first run.
                responseJson = new JSONObject(response.a().y());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            // Hidden before the result is read, so the bar goes away on success, on failure and on
            // a JSON error alike.
            progressBar.setVisibility(View.GONE);

            try {
                // With an empty responseJson, getBoolean throws JSONException. The catch below
                // then prints it, and neither the next screen nor a toast appears.
                if (responseJson.getBoolean("success")) {
                    // The next screen gets the full member details, including degree, year, ID
                    // card and date of birth, under the "Details" key.
                    startActivity(new Intent(TechFairMembers.this, TechFairSubmission.class)
                            .putExtra("Details", membersJsonString));
                } else
                    Toast.makeText(getBaseContext(), responseJson.getString("error"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(v);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the bar is visible for the whole
            // request.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
