/*
 * Shows wallet transactions as rows with the vendor name and amount, the amount's background
 * coloured by its sign and the transaction type. Tapping a row opens a dialog with the full
 * transaction details and a bitmap made from the transaction id, then widens the dialog to the
 * screen width.
 */
package app.ui.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.selvevia.anokha2019.R;

import app.ui.models.WalletTransaction;

import java.util.ArrayList;

public class WalletAdapter extends ArrayAdapter<WalletTransaction> {

    public WalletAdapter(Context context, ArrayList<WalletTransaction> transactions) {
        super(context, 0, transactions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.wallet_item, parent, false);
        }
        // Lookup view for data population
        final WalletTransaction transaction = getItem(position);
        TextView type = (TextView) convertView.findViewById(R.id.details);
        TextView amtLayout = (TextView) convertView.findViewById(R.id.amount);
        type.setText(transaction.getVendorName());


        // Populate the data into the template view using the data object
        amtLayout.setText(String.format("%s Rs", transaction.getAmount()));
        try {
            // Negative amounts are red; otherwise a type equal to "security deposit" in any letter
            // case gets the accent colour and everything else green. For example "-50" is red,
            // "100" with type "Security Deposit" is accent, and "100" with any other type is
            // green. A non-numeric amount throws NumberFormatException, caught below, and the
            // background stays as it was.
            amtLayout.setBackgroundColor(Double.parseDouble(transaction.getAmount()) < 0 ? getContext().getResources().getColor(R.color.red) : (transaction.getType().toLowerCase().equals("security deposit") ? getContext().getResources().getColor(R.color.colorAccent) : getContext().getResources().getColor(R.color.green)));
        }catch (Exception e){
            e.printStackTrace();
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog, filled from the transaction captured when this row
                // was bound.
                final Dialog dialog = new Dialog(WalletAdapter.this.getContext());
                dialog.setContentView(R.layout.wallet_expanded_item);
                ((TextView)dialog.findViewById(R.id.amount)).setText(transaction.getAmount());
                ((TextView)dialog.findViewById(R.id.transacted_at)).setText(transaction.getTransactedAt());
                ((TextView)dialog.findViewById(R.id.details)).setText(transaction.getType());
                ((TextView)dialog.findViewById(R.id.tid)).setText(transaction.getTransactionId());
                ((TextView)dialog.findViewById(R.id.vendor_name)).setText(transaction.getVendorName());

                // QR code of the transaction id
                b.a.a.b_2 qrCodeWriter = new b.a.a.b_2(transaction.getTransactionId(), null, "TEXT_TYPE", 300);

                try {
                    // If generating the bitmap throws WriterException, it is logged and the dialog
                    // still opens without the image.
                    Bitmap bitmap = qrCodeWriter.a();
                    ((ImageView) dialog.findViewById(R.id.tidQR)).setImageBitmap(bitmap);

                } catch (com.google.zxing.WriterException exception) {
                    Log.v("TID-EXCEPTION", exception.toString());
                }
                dialog.show();

                try {
                    // The current window attributes are copied so only width and height change, to
                    // full width and content height, and they are applied after a second show. A
                    // null window throws NullPointerException, caught below, and the dialog keeps
                    // its default size.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;

                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        return convertView;
    }
}
