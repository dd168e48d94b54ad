/*
 * Shows the user's withdrawal records. onCreate builds the list, then sends one request;
 * onDataReceived parses the reply into the same list the adapter shows. A progress indicator is
 * shown while the request is pending and is dismissed when the reply is handled, even after a
 * parse error.
 */
package com.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.WithdrawItemAdapter;
import com.app.MyApplication;
import com.bean.WithdrawItem;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;

import java.util.ArrayList;

public class WithdrawRecordActivity extends BaseActivity implements View.OnClickListener{

    public TextView titleView = null;

    public RelativeLayout backLayout = null;

    public RelativeLayout rightLayout = null;

    public TextView rightText = null;

    public TextView subtitleView = null;

    /**
     * Adapter bound to withdrawItems, so changes to that list appear after notifyDataSetChanged.
     */
    private WithdrawItemAdapter withdrawAdapter = null;

    public ArrayList<WithdrawItem> withdrawItems = null;

    private ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);

        // setupList must run before requestRecords so that withdrawItems and the adapter exist
        // when the reply arrives.
        setupList();
        requestRecords();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        rightText = (TextView) findViewById(R.id.right_tv);
        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        rightLayout = (RelativeLayout) findViewById(R.id.right_rl);

        backLayout.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.enchashment_notes));
        // The right-hand header button is hidden on this screen.
        rightLayout.setVisibility(View.GONE);
    }

    public void setupList() {
        // initViews is called from here, so onCreate does not need to call it separately.
        initViews();

        listView = (ListView) findViewById(R.id.listview);
        withdrawItems = new ArrayList<WithdrawItem>();
        withdrawAdapter = new WithdrawItemAdapter(WithdrawRecordActivity.this, withdrawItems);
        listView.setAdapter(withdrawAdapter);
    }

    public void requestRecords() {
        progressHud.showWithStatus(getString(R.string.In_the_load));

        BytesWriter writer = new BytesWriter();
        // The request body is a single short set to 0, sent under message id 8980.
        writer.writeShort(0);
        sendRequest(writer.toByteArray(), 8980);
    }

    @Override
    public void onClick(View v) {
        if(v == backLayout) {
            finish();
        }
    }

    @Override
    public void onDataReceived(byte[] data, int nDataMsg) {
        try {
            BytesReader reader = new BytesReader(data);
            short error = reader.readShort();

            // Only the 8981 reply is parsed; for any other id the data is only released.
            if(nDataMsg == 8981) {
                // The list is read only when the leading status short is 20055; any other value is
                // shown through getErrorMessage.
                if(error == 20055) {
                    short length = reader.readShort();

                    for (int i = 0; i < length; i++) {
                        WithdrawItem item = new WithdrawItem();
                        // Each record starts with a 48-length padded string that is read and then
                        // discarded, followed by a status byte, an amount long and a time long.
                        reader.readPaddedString(48);
                        item.status = reader.readByte();
                        item.amount = reader.readLong();
                        item.time = reader.readLong();

                        // Items are appended to the existing list.
                        withdrawItems.add(item);
                    }

                    // A count of zero or less shows a no-records toast instead of refreshing the
                    // list.
                    if(length <= 0) {
                        showToast(getResources().getString(R.string.no_enchashment_notes));
                    } else {
                        withdrawAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(MyApplication.getInstance().getErrorMessage(error));
                }
            }

            reader.clear();
        } catch (Exception e) {
            // Any exception from short or malformed data is caught and printed, so records read
            // before it remain in the list.
            e.printStackTrace();
        } finally {
            // Runs on every path, so the progress indicator closes after success, an error status
            // or an exception.
            progressHud.dismiss();
        }
    }

    @Override
    public void onMessageReceived(int nDataMsg) {
        // Dismisses the progress indicator when a message-only notice arrives instead of data.
        progressHud.dismiss();
    }
}
