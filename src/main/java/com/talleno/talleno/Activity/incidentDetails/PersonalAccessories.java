/*
 * Shows a list of accessories taken from a string resource and returns the chosen names when Done
 * is tapped. onCreate sets up its fields in order: the resource array, the caller's
 * comma-separated "selectdList" extra, one flag per accessory, and then the adapter that receives
 * both lists. The Done handler reads accessorySelected, where index i stands for accessories[i],
 * and sends back a comma-and-space string under "data" with RESULT_OK. The back row closes the
 * screen without setting a result.
 */
package com.talleno.talleno.Activity.incidentDetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talleno.talleno.Adapter.PersonalAccessoriesAdapter;
import com.talleno.talleno.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonalAccessories extends AppCompatActivity {

    @BindView(R.id.testbutton)
    Button btn_done;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.lay_back)
    LinearLayout lay_back;

    PersonalAccessoriesAdapter adapter;
    String[] accessories;
    String selectdList;
    /**
     * One flag per entry of accessories, with the same length and index. It is public so code
     * holding the instance can set flags, and only the true ones are returned on Done.
     */
    public boolean[] accessorySelected;
    ArrayList<String> selectedlist = new ArrayList<String>();
    ArrayList<String> listOfString = new ArrayList<String> ();

    /**
     * Set to the most recently created instance in onCreate, so getInstance returns null before
     * the first onCreate has run.
     */
    public static PersonalAccessories personalAccessories;
    public static PersonalAccessories getInstance() {
        return personalAccessories;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_accessories);
        ButterKnife.bind(this);

        personalAccessories = this;
        accessories = getResources().getStringArray(R.array.accessories_array);
        // The launching intent must carry extras: getExtras() returns null otherwise, and this
        // call would then throw.
        selectdList = getIntent().getExtras().getString("selectdList");

        if (selectdList != null && !TextUtils.isEmpty(selectdList) && selectdList.length() != 0 && !selectdList.equalsIgnoreCase("") ){
            // Example: "Watch,Bag" becomes ["Watch","Bag"]. Copying it into an ArrayList makes the
            // fixed-size Arrays.asList view resizable.
            List<String> list = Arrays.asList(selectdList.split(","));
             listOfString = new ArrayList<String> (list);
        }

        accessorySelected = new boolean[accessories.length];

        adapter = new PersonalAccessoriesAdapter(this, accessories , listOfString);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(adapter);


        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < accessorySelected.length; i++) {
                if (accessorySelected[i] == true) {
                    String Selectedaccessory = accessories[i];
                    selectedlist.add(Selectedaccessory);

                }
            }
                // ArrayList.toString gives "[Watch, Ring]", and dropping the first and last
                // characters yields "Watch, Ring". An empty selection gives "[]", which becomes
                // "".
                String listText = selectedlist.toString();
                String joined = listText.substring(1, listText.length()-1);

                // The launching intent is reused as the result, so its incoming extras go back
                // along with "data".
                Intent intent = getIntent();
                intent.putExtra("data", joined);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }
}
