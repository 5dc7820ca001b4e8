/* Stand-in for the app maker's common library, which is not to be had. */
package com.viterbi.common.widget.pop;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.viterbi.common.baseUi.baseAdapter.BaseAdapterOnClick;
import com.viterbi.common.entitys.SingleSelectedEntity;

import java.util.List;

public class SingleSelectedPop {

    private final Activity activity;

    public SingleSelectedPop(Activity activity) {
        this.activity = activity;
    }

    public void showPop(View anchor, List<SingleSelectedEntity> list, SingleSelectedEntity selected, BaseAdapterOnClick onClick) {
        ListPopupWindow pop = new ListPopupWindow(activity);
        pop.setAnchorView(anchor);
        pop.setModal(true);
        pop.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, list));
        pop.setOnItemClickListener((parent, view, position, id) -> {
            pop.dismiss();
            onClick.baseOnClick(view, position, list.get(position));
        });
        pop.show();
        ListView listView = pop.getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < list.size(); i++) {
            listView.setItemChecked(i, selected != null && list.get(i).getKey().equals(selected.getKey()));
        }
    }
}
