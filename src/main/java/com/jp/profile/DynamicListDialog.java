/*
 * Cancelable dialog that lists maps under a search box, shows the values of two chosen keys per
 * row, and passes the tapped map to a listener. Each search runs in SearchDialogAsync, which keeps
 * the maps whose toString contains the typed text, ignoring case, fills a fresh list, and sets a
 * new adapter on it. callSearchDialog runs one search at a time using isSearchingDialog and
 * isPendingDialog. Text changes made while a search runs only set the pending flag, and when that
 * search finishes it starts one more search with the latest text. The first call in onCreate shows
 * the full list.
 */
package com.jp.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicListDialog extends Dialog {

    TextView txtDTitle;
    CardView crdDCancel;
    EditText edDSearch;
    ListView listViewD;
    String sTitle,key1,key2;

    public Activity mActivity;
    private onSelectListener onSelectListener;

    /**
     * Replaced in the constructor by the caller's list reference; searches read it but never
     * change it.
     */
    ArrayList<HashMap<String, String>> dataArrayList = new ArrayList<>();
    /**
     * Rebuilt at the start of each search, so the list the shown adapter holds is never changed
     * while the background thread fills the next one.
     */
    ArrayList<HashMap<String, String>> searchDataArrayList = new ArrayList<>();
    SearchDialogAsync searchDialogAsync;
    /**
     * True when text changed during a running search; it leads to exactly one more search, however
     * many changes came in.
     */
    boolean isPendingDialog = false;
    boolean isSearchingDialog = false;

    /**
     * Window background, outside-touch cancel and a hidden keyboard are set here, before onCreate
     * inflates the layout.
     */
    public DynamicListDialog(Activity activity, String sTitle, ArrayList<HashMap<String, String>> dataArrayList, String key1, String key2, onSelectListener onSelectListener) {
        super(activity, R.style.MYDIALOG);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mActivity = activity;
        this.sTitle = sTitle;
        this.dataArrayList = dataArrayList;
        this.key1 = key1;
        this.key2 = key2;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_list_dialog);

        txtDTitle = findViewById(R.id.txtDTitle);
        crdDCancel = findViewById(R.id.crdDCancel);
        edDSearch = findViewById(R.id.edDSearch);
        listViewD = findViewById(R.id.listViewD);



        txtDTitle.setText(sTitle);
        // A first task object exists so that callSearchDialog's isCancelled check has something to
        // test.
        searchDialogAsync = new SearchDialogAsync();

        edDSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                callSearchDialog();
            }
        });

        listViewD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the filtered list the shown adapter holds, not dataArrayList, nor
                // the list a running search is filling.
                onSelectListener.onSelect(((DynamicList_Adapter) parent.getAdapter()).data.get(position));
                dismiss();
            }
        });

        // Only this card calls onCancel; closing with back or an outside touch dismisses the
        // dialog without telling the listener.
        crdDCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectListener.onCancel();
                dismiss();
            }
        });



        callSearchDialog();

    }

    public interface onSelectListener {
        public void onSelect(HashMap<String, String> hashMap);
        public void onCancel();
    }

    /**
     * For example, typing "a", "ab" and "abc" quickly starts a search for "a" and marks the other
     * two as pending. When "a" finishes, one more search starts, and it reads the text "abc" in
     * onPreExecute.
     */
    public void callSearchDialog(){
        if (!isSearchingDialog){
            isSearchingDialog = true;
            isPendingDialog = false;
            if (!searchDialogAsync.isCancelled()) {
                searchDialogAsync.cancel(true);

            }
            searchDialogAsync = new SearchDialogAsync();
            searchDialogAsync.execute();
        }else {
            isPendingDialog = true;
        }
    }

    private class SearchDialogAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Read on the UI thread in onPreExecute, so doInBackground never touches the EditText.
         */
        String sSearch = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            searchDataArrayList = new ArrayList<>();

            sSearch = edDSearch.getText().toString().toLowerCase();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < dataArrayList.size(); i++) {
                HashMap<String, String> hashMap = dataArrayList.get(i);

                // toString includes keys and the "=" and ", " separators, so a search for a key
                // name matches every map that has that key.
                String sAll = hashMap.toString();
                if (sAll.toLowerCase().contains(sSearch) || sSearch.equals("")) {
                    searchDataArrayList.add(hashMap);
                }

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            // A new adapter is built on the finished list; the click handler reads data from
            // whichever adapter is showing.
            DynamicList_Adapter adapter = new DynamicList_Adapter(mActivity, searchDataArrayList);
            adapter.notifyDataSetChanged();
            listViewD.setAdapter(adapter);

            // The flag is cleared before the pending check, so the follow-up call actually starts
            // a search instead of setting pending again.
            isSearchingDialog = false;
            if (isPendingDialog){
                isPendingDialog = false;
                callSearchDialog();
            }
        }
    }

    public class DynamicList_Adapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        private LayoutInflater inflater = null;

        public DynamicList_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
            activity = a;
            data = d;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position, not the map; clicks use the adapter's data list directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup parent) {
            MyHolderView view = null;

            if (vi == null) {
                vi = inflater.inflate(R.layout.dynamic_list_adapter, null);

                view = new MyHolderView(vi);
                vi.setTag(view);

            } else {
                view = (MyHolderView) vi.getTag();

            }


            HashMap<String, String> hashMap = data.get(position);

            // A missing key makes the empty-string concatenation produce "null", which the check
            // below hides; a null key1 throws and is caught, which leaves the value "" so the text
            // is hidden.
            String key1Value = "";
            try {
                if (!key1.equals("")){
                    key1Value += hashMap.get(key1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            String key2Value = "";
            try {
                if (!key2.equals("")){
                    key2Value += hashMap.get(key2);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // Empty or "null" values in any letter case hide the line rather than show placeholder
            // text.
            if (key1Value.equals("") || key1Value.toLowerCase().equals("null")){
                view.txt1.setVisibility(View.GONE);
            }else {
                view.txt1.setText(key1Value);
                view.txt1.setVisibility(View.VISIBLE);

            }

            if (key2Value.equals("") || key2Value.toLowerCase().equals("null")){
                view.txt2.setVisibility(View.GONE);
            }else {
                view.txt2.setText(key2Value);
                view.txt2.setVisibility(View.VISIBLE);

            }

            return vi;
        }


        class MyHolderView {
            TextView txt1,txt2;
            MyHolderView(View vi) {
                txt1 = vi.findViewById(R.id.txt1);
                txt2 = vi.findViewById(R.id.txt2);
            }
        }
    }
}
