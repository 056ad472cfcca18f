/*
 * Shows every AB test from IxtafenABTest.getAllTest in a list through ABTestAdapter, which shares
 * the configs list instance. The adapter listener is set before the data is loaded. An EditDialog
 * reference is kept and dropped in onDestroy.
 */
package com.ixtafen.lib.ui.config;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.source.d_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.galnero.out.hidden.objects.R;

import java.util.ArrayList;

public class IABTestActivity extends AppCompatActivity {
    public static final int DEFAULT_POS = 0;
    public EditDialog editDialog;
    public final ArrayList<ABValueInfo> configs = new ArrayList<>();
    public final ABTestAdapter adapter = new ABTestAdapter(configs);

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abtest_main_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.listener = new d_2(this, 3);
        // The list is filled after the adapter is attached, then announced as one range from 0.
        // For example, 4 tests give notifyItemRangeInserted(0, 4).
        configs.addAll(IxtafenABTest.getAllTest());
        adapter.notifyItemRangeInserted(0, configs.size());

        findViewById(R.id.ivBlack).setOnClickListener(v -> finish());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Nulling the field drops the activity's reference to its dialog once the activity is
        // destroyed.
        editDialog = null;
    }
}
