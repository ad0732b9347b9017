package com.evrinex.bee.core.arch

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.bee.R

// Dialog with a list of choices; the listener of the adapter handles the choice and dismisses the dialog
class DialogCustomListView(activity: Activity, private val adapter: DialogDataAdapter) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_custom_list)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_dialog_custom_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }
}
