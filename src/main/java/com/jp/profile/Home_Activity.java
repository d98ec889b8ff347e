/*
 * Loads the product groups for the logged-in user and shows them as a grid of images. It also
 * links the header buttons to other screens. onCreate wires the buttons and sizes the top banner,
 * then starts a background task. That task posts the stored BID to "SQLSPA_GetProductGroup",
 * parses the reply into dataArray, and in onPostExecute hands the list to Main_Category_Adapter.
 * If the server answers "Authorization has been denied", the task logs in again with the stored
 * mobile number, saves the new token under "Token" and repeats the request once. Tapping a cell
 * copies that row into the static selectedMap before opening Sub_Category_Activity.
 */
package com.jp.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jp.utils.GetDataFromUrl;
import com.jp.utils.GetJsonData;
import com.jp.utils.MyAsync;
import com.jp.utils.MyIntent;
import com.jp.utils.MySession;
import com.jp.utils.OB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Home_Activity extends AppCompatActivity {

    /**
     * Map keys for the fields of one group row; Main_Category_Adapter reads key_ImagePath from
     * each row of dataArray.
     */
    public static String key_GroupId="GroupId";
    public static String key_GroupName="GroupName";
    public static String key_ImagePath="ImagePath";
    public static String key_ImagePath2="ImagePath2";

    /**
     * Replaced as a whole on the background thread by GetJsonData.getData, then read on the UI
     * thread in onPostExecute and by the grid click handler. It starts as an empty list, so a
     * failed load leaves an empty grid.
     */
    ArrayList<HashMap<String,String>> dataArray=new ArrayList<>();

    ImageView imgMenu,imgAboutUs,imgOrderList,imgContactUs;
    GridView gridView;
    RelativeLayout layTop;
    /**
     * Static, so it is shared by every instance and keeps the last tapped row after this screen is
     * gone; each tap overwrites it.
     */
    public static HashMap<String,String> selectedMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        imgMenu=findViewById(R.id.imgMenu);
        layTop=findViewById(R.id.layTop);
        gridView=findViewById(R.id.gridView);
        imgAboutUs=findViewById(R.id.imgAboutUs);
        imgOrderList=findViewById(R.id.imgOrderList);
        imgContactUs=findViewById(R.id.imgContactUs);

        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Share_Option_Dialog(Home_Activity.this, new Share_Option_Dialog.onListener() {
                    @Override
                    public void onRate() {

                    }
                    @Override
                    public void onShare() {

                    }
                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });

        findViewById(R.id.layCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Home_Activity.this,CartList_Activty.class);
                intent.putExtra("ISEDIT",false);
                startActivity(intent);
            }
        });


        // Size the top banner to a 700x408 aspect ratio once its width is known
        layTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the resize run once instead of on
                // every later layout pass; the older method name is the one available below Jelly
                // Bean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    layTop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int width=layTop.getWidth();
                // Integer math truncates: a width of 1080 gives 1080*408 = 440640, divided by 700
                // is 629, and 20 is added below for a height of 649.
                int setHeight=(width*408)/700;
                layTop.getLayoutParams().height=setHeight+20;
                layTop.requestLayout();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can index dataArray directly because the adapter was built from
                // this same list; the adapter's getItem returns only the position, not the row.
                selectedMap=dataArray.get(position);
                MyIntent.Goto(Home_Activity.this,Sub_Category_Activity.class);
            }
        });

        imgOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Home_Activity.this,OrderList.class);
            }
        });

        imgAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Home_Activity.this,AboutUs.class);
            }
        });

        imgContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Home_Activity.this,Contact_Activity.class);
            }
        });
        Log.e("Login","+"+MySession.get(getApplicationContext(),"LoginResult"));
        // A task is created but not run here, so that callData and onDestroy can call isCancelled
        // on a non-null object; callData then replaces it with the task that actually runs.
        dataAsyncTask=new DataAsyncTask();
        callData();
    }

    @Override
    public void onStart() {
        super.onStart();
        TextView txtCart=findViewById(R.id.txtCart);
        // onStart runs each time this screen comes back to the front, so the cart badge is
        // refreshed after the cart changes on another screen.
        Cart_Data.count(getApplicationContext(),txtCart);
    }

    DataAsyncTask dataAsyncTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When a task is cancelled, AsyncTask skips onPostExecute, so the progress dialog is
        // handed to MyAsync.dismiss here instead.
        if (!dataAsyncTask.isCancelled())
            dataAsyncTask.cancel(true);
        MyAsync.dismiss(dataAsyncTask.pd);
    }

    public void callData()
    {
        // An AsyncTask instance can be executed only once, so any running load is cancelled and a
        // fresh instance is built for each call.
        if (!dataAsyncTask.isCancelled())
            dataAsyncTask.cancel(true);
        dataAsyncTask=new DataAsyncTask();
        MyAsync.callAsync(dataAsyncTask);

    }

    private class DataAsyncTask extends AsyncTask<Void,Void,Void>{

        ProgressDialog pd;
        /**
         * Starts as an empty string so that the contains check below still works when postData
         * throws before assigning it.
         */
        String Result="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(Home_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{

                // The request body is the toString form of a one-item list built by OB.SetData
                // from the BID saved at login.
                List<Object> data=new ArrayList<>();
                data.add(OB.SetData("BID",MySession.getLogin(getApplicationContext(),Login_Activity.key_BID)));
                Log.e("BID Para","="+data.toString());
                Result= GetDataFromUrl.postData(getApplicationContext(),"ED",data.toString(),"SQLSPA_GetProductGroup");
                Log.e("Product Result","="+Result);
                dataArray=GetJsonData.getData(Result);

            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Token rejected: log in again without SMS and retry the request
            if (Result.contains("Authorization has been denied"))
            {
                HashMap<String,String>paramMap=new HashMap<>();
                paramMap.put("username",MySession.getLogin(getApplicationContext(), Login_Activity.key_Mobile));
                paramMap.put("password","nosms");
                paramMap.put("grant_type","password");
                // This local Result hides the field of the same name. The login reply and the
                // retried product reply go into the local, and the retry's rows reach dataArray
                // directly.
                String Result=GetDataFromUrl.login(getApplicationContext(),paramMap);
                try {
                    JSONObject jsonObject=new JSONObject(Result);
                    // If the reply has no access_token, getString throws a JSONException, so no
                    // token is saved and the retry is skipped.
                    String sToken=""+jsonObject.getString("access_token");
                    MySession.set(getApplicationContext(),sToken,"Token");

                    try{

                        List<Object> data=new ArrayList<>();
                        data.add(OB.SetData("BID",MySession.getLogin(getApplicationContext(),Login_Activity.key_BID)));
                        Log.e("BID Para","="+data.toString());
                        Result= GetDataFromUrl.postData(getApplicationContext(),"ED",data.toString(),"SQLSPA_GetProductGroup");
                        Log.e("Product Result","="+Result);
                        dataArray=GetJsonData.getData(Result);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try
            {
                // Any exception from dismissing the dialog is only printed, so the grid is still
                // filled below.
                if (pd.isShowing())
                    pd.dismiss();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            Main_Category_Adapter main_category_adapter=new Main_Category_Adapter(Home_Activity.this,dataArray);
            main_category_adapter.notifyDataSetChanged();

            // Setting a new adapter makes the grid read dataArray again; an empty list gives an
            // empty grid.
            gridView.setAdapter(main_category_adapter);
        }
    }
}
