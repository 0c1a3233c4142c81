/*
 * Shows one of WALogcat's record lists, log records by default or event records when the "type"
 * argument is 2. The adapter wraps that live list, and an observer on WALogcat's observable
 * refreshes it and, while auto-scroll is checked, scrolls to the newest row. A tap opens the
 * record's content in a detail dialog; the clear button empties the list through WALogcat.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.common.logcat.ui.widget.LogcatDetailDialog;

/**
 * 日志/事件列表，参数"type"为1时显示日志，为2时显示事件
 */
public class LogListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private int type = WALogcat.TYPE_LOG;
    private ListView listView;
    private CompoundButton autoScrollButton;
    private ArrayAdapter<WALogcat.LogRecord> adapter;

    /**
     * WALogcat notifies on the main thread, so this observer may touch the views directly.
     */
    private final DataSetObserver recordObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
            // Unchecking the toggle keeps the scroll position while new records arrive.
            if (autoScrollButton.isChecked()) {
                listView.setSelection(adapter.getCount() - 1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_log, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // A missing argument keeps TYPE_LOG.
            type = args.getInt("type", WALogcat.TYPE_LOG);
        }
        // The adapter shows WALogcat's live list, so a change only needs a notify.
        adapter = new ArrayAdapter<WALogcat.LogRecord>(getActivity(), android.R.layout.simple_list_item_1,
                WALogcat.getInstance().getRecords(type));
        listView = (ListView) view.findViewById(R.id.wa_sdk_lv_log);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        autoScrollButton = (CompoundButton) view.findViewById(R.id.wa_sdk_tbtn_log_auto_scroll);
        // Auto-scroll starts switched on.
        autoScrollButton.setChecked(true);
        view.findViewById(R.id.wa_sdk_btn_log_clear).setOnClickListener(this);
        // The observer is registered only after the adapter, list and toggle exist, because
        // onChanged uses all three.
        WALogcat.getInstance().getRecordObservable().registerObserver(recordObserver);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The observer is removed before the views go away, so no later change reaches a destroyed
        // list.
        WALogcat.getInstance().getRecordObservable().unregisterObserver(recordObserver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (R.id.wa_sdk_btn_log_clear == v.getId()) {
            // The clear goes through WALogcat, which also notifies the observer so the list
            // empties on screen.
            WALogcat.getInstance().clearRecords(type);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogcatDetailDialog dialog = new LogcatDetailDialog(getActivity());
        dialog.setDetailText(adapter.getItem(position).content);
        dialog.show();
    }
}
