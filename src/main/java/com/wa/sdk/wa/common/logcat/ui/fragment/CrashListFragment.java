/*
 * Lists the crash files in the /log/crash folder of the external cache directory, newest first. A
 * tap opens a file's text in LogcatDetailDialog, and the delete-all button removes every listed
 * file and reloads. fileNames is the adapter's backing list, so loadFiles refreshes the view by
 * refilling it in place and notifying the adapter.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.common.logcat.ui.widget.LogcatDetailDialog;
import com.wa.sdk.wa.core.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 崩溃日志列表，显示CrashHandler保存在/log/crash下的文件，新的在前
 */
public class CrashListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private File crashDir;
    /**
     * The adapter holds this exact list, so it must be refilled in place rather than replaced.
     */
    private final List<String> fileNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_crash, container, false);
        // The same folder CrashHandler.saveCrashLog writes to.
        crashDir = new File(FileUtil.getExternalCacheDir(getActivity()), "/log/crash");
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, fileNames);
        ListView listView = (ListView) view.findViewById(R.id.wa_sdk_lv_crash);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.wa_sdk_btn_crash_delete_all).setOnClickListener(this);
        loadFiles();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (R.id.wa_sdk_btn_crash_delete_all == v.getId()) {
            // Deletes only the names from the last load; a file written after that load survives
            // until the next reload.
            for (String name : fileNames) {
                FileUtil.deleteFile(new File(crashDir, name));
            }
            loadFiles();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogcatDetailDialog dialog = new LogcatDetailDialog(getActivity());
        // Positions match fileNames because the adapter reads this same list.
        dialog.setDetailText(CrashHandler.getInstance().readFile(new File(crashDir, fileNames.get(position)).getPath()));
        dialog.show();
    }

    private void loadFiles() {
        fileNames.clear();
        // list() returns null when the folder does not exist or cannot be read. The list then
        // stays empty, and the notify below still clears old rows.
        String[] names = crashDir.list();
        if (names != null) {
            fileNames.addAll(Arrays.asList(names));
            // Names carry the time as crash_yyyy_MM_dd_..., so the reverse order puts the newest first.
            Collections.sort(fileNames, Collections.reverseOrder());
        }
        adapter.notifyDataSetChanged();
    }
}
