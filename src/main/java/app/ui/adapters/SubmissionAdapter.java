/*
 * Lists the user's tech fair submissions with team and project names, a letter icon from the first
 * character of the team name, and an action area per row whose look depends on status and
 * shortlisting. Tapping a row opens the submission details activity with the submission's fields
 * as extras. The delete button works only for shortlisted submissions with no status. It asks for
 * confirmation, then runs DeleteSubmissionTask, which posts the submission id with the bearer
 * token in the background. Back on the UI thread, the task toasts the server's message and removes
 * the item from the adapter.
 */
package app.ui.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.activities.TechFairMySubmissionDetails;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppConfig;

import app.ui.models.SubmissionItem;

import java.io.IOException;
import java.util.ArrayList;

import l.c0;
import l.e0;
import l.t;
import l.z;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmissionAdapter extends ArrayAdapter<SubmissionItem> {
    /**
     * Reassigned on every getView; the delete task shows and dismisses the dialog held in this
     * field when it runs.
     */
    ProgressDialog progressDialog;
    private Context context;
    l.h_2 httpCache;
    e0 response;
    /**
     * Written by the background task and read in onPostExecute; it starts as an empty JSONObject,
     * so if the first request fails before parsing, getString("message") throws and the error
     * toast is shown.
     */
    JSONObject jsonResponse = new JSONObject();
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder;

    public SubmissionAdapter(Context context, ArrayList<SubmissionItem> submissions) {
        super(context, 0, submissions);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The confirm click listener reads this field rather than a local, so a tap uses the
        // builder created by the most recent getView.
        dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_submission_item, parent, false);
        }
        final SubmissionItem submission = getItem(position);
        ImageView deletebtn = (ImageView) convertView.findViewById(R.id.deletebtn);
        LinearLayout deleteContainer= (LinearLayout)convertView.findViewById(R.id.deleteContainer);
        TextView shortlisted = (TextView)convertView.findViewById(R.id.shortlisted);
        // Registers the FontAwesome module before the IconDrawable calls below use its icons.
        Iconify.with(new FontAwesomeModule());

        deletebtn.setImageDrawable(
                new IconDrawable(context, FontAwesomeIcons.fa_trash)
                        .color(Color.parseColor("#f57f17"))
        );
        progressDialog = new ProgressDialog(getContext());


        final TextView teamname = (TextView) convertView.findViewById(R.id.teamname);
        final TextView proname = (TextView) convertView.findViewById(R.id.projectname);


        teamname.setText(submission.getTeamName());
        proname.setText(submission.getProjectName());
        // Reset to visible first because a recycled row may have had its container hidden by the
        // last branch below.
        deleteContainer.setVisibility(View.VISIBLE);
        // Three cases: no status and shortlisted gives an active delete button with the
        // shortlisted label hidden; any status gives a green check with the label shown; no status
        // and not shortlisted hides the whole action area.
        if (submission.getStatus()==null && submission.isShortlisted()){
            shortlisted.setVisibility(View.GONE);
            deletebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // confirmation dialog: message, not cancelable, "Yes" and "No" buttons
                    dialogBuilder.setMessage("Are you sure you want to delete this submission? This action CANNOT be undone.");
                    dialogBuilder.setCancelable(false);


                    dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The dialog is dismissed before the task starts, and the task gets
                            // this row's submission as its single argument.
                            new DeleteSubmissionTask().execute(submission);

                        }
                    });
                    dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dialogBuilder.create().show();
                }
            });
        }else if (submission.getStatus()!=null){
            deletebtn.setImageDrawable(
                    new IconDrawable(context, FontAwesomeIcons.fa_check)
                            .color(Color.parseColor("#28B62C"))
            );
            shortlisted.setVisibility(View.VISIBLE);
        }else {
            deleteContainer.setVisibility(View.GONE);
        }

        MaterialLetterIcon icon = (MaterialLetterIcon) convertView.findViewById(R.id.teamicon);
        // The team name must be non-empty, since charAt(0) on an empty string throws
        // StringIndexOutOfBoundsException.
        icon.setLetter(Character.toString(submission.getTeamName().charAt(0)));
        icon.setShapeColor(getContext().getResources().getColor(R.color.colorPrimary));
        icon.setLetterTypeface(androidx.core.content.res.ResourcesCompat.getFont(getContext(),R.font.ubuntu));

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes eight submission fields to the details screen under fixed string keys.
                getContext().startActivity(new Intent(getContext(), TechFairMySubmissionDetails.class)
                        .putExtra("teamname",submission.getTeamName()).putExtra("proname",submission.getProjectName())
                        .putExtra("abstract",submission.getAbstract()).putExtra("unique",submission.getUniqueId())
                        .putExtra("imagelink",submission.getImageLink()).putExtra("videolink",submission.getVideoLink())
                        .putExtra("field",submission.getField()).putExtra("prostatement",submission.getProStatement()));
            }
        });

        return convertView;
    }

    /**
     * doInBackground runs off the UI thread and leaves its results in fields; onPreExecute and
     * onPostExecute run on the UI thread before and after it, showing and then dismissing the
     * progress dialog.
     */
    private class DeleteSubmissionTask extends AsyncTask<SubmissionItem,Void,Void> {
        private SubmissionItem submission;
        @Override
        protected Void doInBackground(SubmissionItem... submissions) {
            try{
                httpCache= ApiClientFactory.createSslClient(getContext());
                // build the HTTP client
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(httpCache);
                z httpClient = httpClientBuilder.a();

                // form body with the submission id
                t.a_2 formBodyBuilder = new t.a_2();
                // Only submissions[0] is used; any further arguments are ignored.
                formBodyBuilder.a("id",String.valueOf(submissions[0].getId()));
                t formBody = formBodyBuilder.a();

                // authorized request to the delete endpoint
                c0.a_2 httpRequestBuilder = new c0.a_2();
                // A null token turns into the text "Bearer null" through string
                // concatenation.
                httpRequestBuilder.a("Authorization","Bearer " + AppConfig.token);
                httpRequestBuilder.b(getContext().getResources().getString(R.string.url_techfair_delete));
                httpRequestBuilder.a(formBody);
                c0 httpRequest = httpRequestBuilder.a();
                response = httpClient.a(httpRequest).c();
                // The string read from the response is parsed as JSON; text that is not JSON
                // throws JSONException, caught below.
                jsonResponse = new JSONObject(response.a().y());
                // Assigned only after parsing succeeds, so after any caught exception submission
                // stays null and nothing is removed from the list.
                submission = submissions[0];

            }catch (IOException | NullPointerException | JSONException e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            try {
                // A missing "message" key throws JSONException, which the catch turns into the
                // generic error toast, leaving the list unchanged.
                String message = jsonResponse.getString("message");
                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                // ArrayAdapter.remove drops the item and notifies the list, so the row disappears.
                remove(submission);
            } catch (Exception e) {
                Toast.makeText(getContext(),"Unexpected Error occured",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Deleting Submission");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

    }
}
