package fi.peltevel.kuuratablet.view.filesTab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.Group;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Section;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.adapter.filestab.FolderItem;
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem;
import fi.peltevel.kuuratablet.map.MapHandler;
import fi.peltevel.kuuratablet.presenter.files.FilesTabPresenter;
import fi.peltevel.kuuratablet.util.Utils;
import fi.peltevel.kuuratablet.view.BottomTab;
import fi.peltevel.kuuratablet.view.FooterTabsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing project files in four sections (models, PDFs, maps, as-built); each
 * section's folder tree is swapped into one shared recycler view when its button is pressed.
 */
public class FilesTabView extends FooterTabsView implements BottomTab {

    // Current active tab
    public int activeTab = ACTIVE_TAB_MODELS;

    // Tab types (section determination)
    public final static int ACTIVE_TAB_MODELS = 0;
    /**
     * These values are stored in activeTab and must stay distinct; each section button writes its
     * own value through addDataToRecyclerView.
     */
    public final static int ACTIVE_TAB_PDFS = 1;
    public final static int ACTIVE_TAB_MAPS = 2;
    public final static int ACTIVE_TAB_ASBUILT = 3;


    //Adapter data for expandable recycle view
    private Section modelsFoldersData = new Section(new FolderItem("", -1, 0));
    /**
     * Each section starts as a placeholder with a header folder of id -1, so a button press before
     * data arrives shows an empty header instead of failing on null.
     */
    private Section pdfsFoldersData = new Section(new FolderItem("", -1, 0));
    private Section mapsFoldersData = new Section(new FolderItem("", -1, 0));
    private Section asBuiltFoldersData = new Section(new FolderItem("", -1, 0));

    // Recycle view for folder content
    private RecyclerView recyclerView;

    // Group adapter for files section
    private GroupAdapter filesAdapter;

    // Buttons section
    private TextView modelsBtn;
    private TextView mapsBtn;
    private TextView pdfsBtn;
    private TextView asBuiltBtn;

    /**
     * Holds the four section buttons so toggleButtonColor can recolour them together; a button
     * missing from this list is never highlighted or reset.
     */
    private List<TextView> buttonGroup = new ArrayList<>();

    // Color before any selection
    private ColorStateList defaultColor;

    // Close button
    private ImageButton filesTabClose;

    // Deselect all text
    private TextView unCheckAll;

    // Refresh list text
    private TextView refreshList;

    private View view;
    private FilesTabPresenter presenter;

    // Bottom tab button to change state while closing this tab
    private ImageButton bottomTabButton;

    public FilesTabView(Context context, MainActivity mainActivity, MapHandler mapHandler, ImageButton bottomTabButton) {
        super(context, mainActivity, mapHandler);

        // Set Items
        view = mainActivity.findViewById(R.id.bottom_content_files2);
        // Sizes the tab before any content is added, so the height does not change while the
        // recycler view is filled.
        view.getLayoutParams().height = getScaledRecyclerViewHeight(mainActivity);
        presenter = new FilesTabPresenter(mapHandler);
        presenter.bindView(mainActivity);
        filesTabClose = mainActivity.findViewById(R.id.filestab_close_btn);
        this.bottomTabButton = bottomTabButton;
        modelsBtn = mainActivity.findViewById(R.id.modelsButton);
        pdfsBtn = mainActivity.findViewById(R.id.pdfsButton);
        mapsBtn = mainActivity.findViewById(R.id.mapsButton);
        asBuiltBtn = mainActivity.findViewById(R.id.asBuiltButton);
        // Captures the theme text colour before any highlighting is applied; taken later, it would
        // pick up the highlight colour and no button could return to normal.
        defaultColor = modelsBtn.getTextColors();

        buttonGroup.add(modelsBtn);
        buttonGroup.add(pdfsBtn);
        buttonGroup.add(mapsBtn);
        buttonGroup.add(asBuiltBtn);
        unCheckAll = mainActivity.findViewById(R.id.filestabDeselectAll);
        refreshList = mainActivity.findViewById(R.id.filestabRefresh);

        // Recycle view related their XML
        recyclerView = mainActivity.findViewById(R.id.filestabRecyclerView);

        // Set file section
        setupRecyclerView();
        // Listeners are set last because they capture buttons and data sections that must already
        // be assigned.
        setViewListeners();
    }

    @Override
    public void addOnlayoutChangeListener() {
        // No layout change listener is used in this tab
    }

    /**
     * Get scale percentage of complete screen height for
     * file section tab view
     * @param mainActivity
     */
    private int getScaledRecyclerViewHeight(MainActivity mainActivity){
        // The scale is read as a raw float resource rather than a dimension, so no density
        // conversion is applied to it.
        TypedValue typedValue = new TypedValue();
        mainActivity.getResources().getValue(R.dimen.files_tab_size_scale, typedValue, true);
        float fs = typedValue.getFloat();
        // The screen height is divided by the scale, so a scale of 2.0 on an 800 px screen gives
        // 400.
        return (int) (Utils.General.Companion.getScreenHeightInPixels(mainActivity) / fs);
    }

    /**
     * Sets layout manager and adapter for recycle view
     */
    private void setupRecyclerView(){
        final LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        // Safe only while the tab's own height is fixed, as set in the constructor; content
        // changes then do not re-measure the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        filesAdapter = new GroupAdapter();
        recyclerView.setAdapter(filesAdapter);

        // set select first button at the time of starting
        toggleButtonColor(modelsBtn);

    }

    /**
     * Add files and folders data to recycle view
     * according to selected ddl values
     * @param currentFoldersData
     */
    private void addDataToRecyclerView(Section currentFoldersData, int activeTab){
        // Clearing first keeps exactly one section in the adapter; adding without it would stack
        // the previous section under the new one.
        filesAdapter.clear();
        filesAdapter.add(currentFoldersData);
        this.activeTab = activeTab;
    }


    /**
     * Set selected and non-selected button color
     * @param selectedBtn
     */
    private void toggleButtonColor(TextView selectedBtn){
        for(TextView button: buttonGroup){
            // Buttons are matched by visible label, not by reference, so two buttons with the same
            // text would both be highlighted.
            if(selectedBtn.getText().toString().contentEquals(button.getText().toString())){
                button.setTextColor(Color.parseColor("#ec6334"));
            } else{
                button.setTextColor(defaultColor);
            }
        }
    }

    public void showFilesRelatedButtons() {
        view.findViewById(R.id.filestabTabs).setVisibility(View.VISIBLE);
        view.findViewById(R.id.filestabDeselectAll).setVisibility(View.VISIBLE);
        view.findViewById(R.id.filestabRefresh).setVisibility(View.VISIBLE);
    }

    /**
     * @param asBuiltFoldersData the asBuiltFoldersData to set
     */
    public void updateAsBuiltFolders(Section asBuiltFoldersData) {
        // Only stores the section; the list shows it the next time the as-built button is pressed.
        // The same holds for maps and PDFs.
        this.asBuiltFoldersData = asBuiltFoldersData;
    }

    /**
     * @param mapsFoldersData the mapsFoldersData to set
     */
    public void updateMapsFolders(Section mapsFoldersData) {
        this.mapsFoldersData = mapsFoldersData;
    }

    /**
     * @param modelsFoldersData the modelsFoldersData to set
     */
    public void updateModelFolders(Section modelsFoldersData) {
        this.modelsFoldersData = modelsFoldersData;

        // Unlike the other update methods, a models update also shows the models section and
        // highlights its button, whatever section was open.
        addDataToRecyclerView(modelsFoldersData, ACTIVE_TAB_MODELS);
        toggleButtonColor(modelsBtn);
    }

    /**
     * @param pdfsFoldersData the pdfsFoldersData to set
     */
    public void updatePdfsFolders(Section pdfsFoldersData) {
        this.pdfsFoldersData = pdfsFoldersData;
    }


    @Override
    public int getVisibility() {
        return view.getVisibility();
    }

    @Override
    public void setViewListeners() {

        // Section tab close button
        filesTabClose.setOnClickListener(v -> hideTab(view, bottomTabButton));

        // Models section button
        modelsBtn.setOnClickListener(v -> {
            addDataToRecyclerView(modelsFoldersData, ACTIVE_TAB_MODELS);
            toggleButtonColor(modelsBtn);
        });

        // Pdfs section button
        pdfsBtn.setOnClickListener(v -> {
            addDataToRecyclerView(pdfsFoldersData, ACTIVE_TAB_PDFS);
            toggleButtonColor(pdfsBtn);
        });

        // Maps section button
        mapsBtn.setOnClickListener(v -> {
            addDataToRecyclerView(mapsFoldersData, ACTIVE_TAB_MAPS);
            toggleButtonColor(mapsBtn);
        });

        // AsBuilt section button
        asBuiltBtn.setOnClickListener(v -> {
            addDataToRecyclerView(asBuiltFoldersData, ACTIVE_TAB_ASBUILT);
            toggleButtonColor(asBuiltBtn);
        });

        // Uncheck all
        unCheckAll.setOnClickListener(v -> {
            presenter.onDeselectAllClicked();
        });

        // Refresh list
        refreshList.setOnClickListener(v -> {
            presenter.onRefreshListClicked();
        });

        // Refresh taps are ignored until enableFileTreeRefresh turns clicking back on.
        refreshList.setClickable(false); // Disabled until enableFileTreeRefresh is called
    }


    @Override
    public void enableFileTreeRefresh() {
        refreshList.setClickable(true);
    }

    public FilesTabPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View getView() {
        return view;
    }

    public void selectAsBuiltFolder(int μaid) {
        // Only one top-level folder is left expanded: the first that contains the match. Folders
        // checked before it are collapsed, and the loop stops at the match, so folders after it
        // keep their state.
        for (int k = 0; k < asBuiltFoldersData.getGroupCount(); k++) {
            ExpandableGroup parent = (ExpandableGroup) asBuiltFoldersData.getGroup(k);
            // Each top-level group is cast to ExpandableGroup, so the as-built section may hold
            // only expandable groups at its top level; any other kind throws ClassCastException.
            if (selectAsBuiltFolder(μaid, parent)) {
                parent.setExpanded(true);
                break;
            } else {
                parent.setExpanded(false);
            }
        }
    }

    private boolean selectAsBuiltFolder(int μaid, ExpandableGroup parent) {
        // Get all child items, loop them
        for (int k = 1; k <= parent.getChildCount(); k++) {
            Group item = parent.getGroup(k);
            if (item instanceof ShowAllItem) {
                ShowAllItem showAllItem = (ShowAllItem) item;
                // The first "show all" entry whose folder id matches is opened through the
                // presenter, and the search stops there.
                if (showAllItem.getFolderId() == μaid) {
                    presenter.onShowAllItemClicked(showAllItem);
                    return true;
                }
            }
            if (item instanceof ExpandableGroup) {
                ExpandableGroup subFolder = (ExpandableGroup) item;

                // Got a match, return true
                if (selectAsBuiltFolder(μaid, subFolder)) {

                    // Subfolder expanded, return true
                    subFolder.setExpanded(true);
                    return true;
                } else {
                    // Not expanded, just default
                    subFolder.setExpanded(false);
                }
            }
        }

        // No match, return false
        return false;
    }

    /**
     * Remove all folders data
     */
    public void clearAdapterData(){
        // Restores the same placeholder sections the fields start with, so the section buttons
        // never meet a null section.
        modelsFoldersData = new Section(new FolderItem("", -1, 0));
        pdfsFoldersData = new Section(new FolderItem("", -1, 0));
        mapsFoldersData = new Section(new FolderItem("", -1, 0));
        asBuiltFoldersData = new Section(new FolderItem("", -1, 0));
        filesAdapter.clear();
    }

    /**
     * Shows a data message (e.g. no data found or failed to load)
     * @param messageResId
     */
    public void showDataMessage(@StringRes int messageResId) {
        // Sets the message text and shows its container, which hideDataMessage may have hidden.
        TextView tv = view.findViewById(R.id.tvDataMessage);
        tv.setText(messageResId);
        view.findViewById(R.id.llDataNotAvailable).setVisibility(View.VISIBLE);
    }

    /**
     * Hide data not available message if data found
     */
    public void hideDataMessage() {
        View v = view.findViewById(R.id.llDataNotAvailable);
        v.setVisibility(View.GONE);
    }


}
