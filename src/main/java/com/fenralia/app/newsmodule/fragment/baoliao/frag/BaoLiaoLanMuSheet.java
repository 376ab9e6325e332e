/*
 * Lists tip-off catalogs as text rows in a bottom sheet, built from the fragment's arguments,
 * which must be set before the sheet shows. A tap posts the catalog on the default EventBus and
 * then closes the sheet, so subscribers get the pick even though the sheet is gone.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A bottom sheet of the catalogs under "CATALOG_LIST", the one under "CATALOG" marked; a pick is
 * posted as a BLCatalogEvent and closes the sheet.
 */
public class BaoLiaoLanMuSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.baoliao_lanmu_sheet, container, false);
        List<Catalog> catalogs = requireArguments().getParcelableArrayList("CATALOG_LIST");
        Catalog chosen = requireArguments().getParcelable("CATALOG");
        for (Catalog catalog : catalogs) {
            TextView row = (TextView) inflater.inflate(R.layout.media_fk_popmenu_item, list, false);
            row.setText(catalog.getName());
            // Rows are matched by id, so a different object with the same id counts as chosen;
            // with no CATALOG argument, no row is marked.
            row.setSelected(chosen != null && catalog.getId().equals(chosen.getId()));
            // The text color follows the selected state just set.
            row.setTextColor(row.isSelected() ? 0xFFD32F2F : 0xFF333333);
            row.setOnClickListener(v -> {
                EventBus.getDefault().post(new BLCatalogEvent(catalog));
                dismiss();
            });
            list.addView(row);
        }
        return list;
    }
}
