/*
 * Connects the androidx data binding framework to the binding classes for this app's 18 layouts,
 * and turns binding variable IDs back into their names. A layout resource ID is first turned into
 * a local constant from 1 to 18 through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then switches on
 * that constant and checks the root view's tag against the matching "layout/<name>_0" string
 * before building the binding object. getLayoutId goes the other way, from a tag to a resource ID,
 * through InnerLayoutIdLookup, and convertBrIdToString reads names from InnerBrLookup. All three
 * tables are static, are filled once when their class is initialised, and are only read after
 * that.
 */
package fi.peltevel.kuuratablet;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.databinding.ActivityCommentBindingImpl;
import fi.peltevel.kuuratablet.databinding.ActivityMainBindingImpl;
import fi.peltevel.kuuratablet.databinding.ActivityReportFeaturesBindingImpl;
import fi.peltevel.kuuratablet.databinding.ActivityReportsBindingImpl;
import fi.peltevel.kuuratablet.databinding.CodelistListItemBindingImpl;
import fi.peltevel.kuuratablet.databinding.DialogConfirmLogpointBindingImpl;
import fi.peltevel.kuuratablet.databinding.DialogConsoleBindingImpl;
import fi.peltevel.kuuratablet.databinding.DialogEditLogpointBindingImpl;
import fi.peltevel.kuuratablet.databinding.DialogEditNameBindingImpl;
import fi.peltevel.kuuratablet.databinding.DialogLogpointOptionsBindingImpl;
import fi.peltevel.kuuratablet.databinding.DialogManualLogpointBindingImpl;
import fi.peltevel.kuuratablet.databinding.DialogReportBindingImpl;
import fi.peltevel.kuuratablet.databinding.PointGuidanceWindowBindingImpl;
import fi.peltevel.kuuratablet.databinding.RecyclerviewCheckableModelBindingImpl;
import fi.peltevel.kuuratablet.databinding.RecyclerviewFolderBindingImpl;
import fi.peltevel.kuuratablet.databinding.RecyclerviewModelBindingImpl;
import fi.peltevel.kuuratablet.databinding.RecyclerviewSelectAllBindingImpl;
import fi.peltevel.kuuratablet.databinding.SimpleStringItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants start at 1, not 0, because SparseIntArray.get returns 0 for a missing
   * key. A result of 0 therefore means the layout ID is not one of the layouts listed here, and
   * getDataBinder tests for that with "> 0".
   */
  private static final int LAYOUT_ACTIVITYCOMMENT = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYREPORTFEATURES = 3;

  private static final int LAYOUT_ACTIVITYREPORTS = 4;

  private static final int LAYOUT_CODELISTLISTITEM = 5;

  private static final int LAYOUT_DIALOGCONFIRMLOGPOINT = 6;

  private static final int LAYOUT_DIALOGCONSOLE = 7;

  private static final int LAYOUT_DIALOGEDITLOGPOINT = 8;

  private static final int LAYOUT_DIALOGEDITNAME = 9;

  private static final int LAYOUT_DIALOGLOGPOINTOPTIONS = 10;

  private static final int LAYOUT_DIALOGMANUALLOGPOINT = 11;

  private static final int LAYOUT_DIALOGREPORT = 12;

  private static final int LAYOUT_POINTGUIDANCEWINDOW = 13;

  private static final int LAYOUT_RECYCLERVIEWCHECKABLEMODEL = 14;

  private static final int LAYOUT_RECYCLERVIEWFOLDER = 15;

  private static final int LAYOUT_RECYCLERVIEWMODEL = 16;

  private static final int LAYOUT_RECYCLERVIEWSELECTALL = 17;

  private static final int LAYOUT_SIMPLESTRINGITEM = 18;

  /**
   * Maps each R.layout resource ID to its local constant, with one entry per layout, so the
   * initial capacity of 18 matches the entry count. To support a new layout, add a constant, an
   * entry here, a case in getDataBinder and a tag entry in InnerLayoutIdLookup; if any one of
   * these is missing, that layout is not bound through this class.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Resource IDs are the keys and local constants are the values. Both values come from fixed
    // definitions, so the table does not change after class initialisation.
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.activity_comment, LAYOUT_ACTIVITYCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.activity_report_features, LAYOUT_ACTIVITYREPORTFEATURES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.activity_reports, LAYOUT_ACTIVITYREPORTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.codelist_list_item, LAYOUT_CODELISTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.dialog_confirm_logpoint, LAYOUT_DIALOGCONFIRMLOGPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.dialog_console, LAYOUT_DIALOGCONSOLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.dialog_edit_logpoint, LAYOUT_DIALOGEDITLOGPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.dialog_edit_name, LAYOUT_DIALOGEDITNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.dialog_logpoint_options, LAYOUT_DIALOGLOGPOINTOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.dialog_manual_logpoint, LAYOUT_DIALOGMANUALLOGPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.dialog_report, LAYOUT_DIALOGREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.point_guidance_window, LAYOUT_POINTGUIDANCEWINDOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.recyclerview_checkable_model, LAYOUT_RECYCLERVIEWCHECKABLEMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.recyclerview_folder, LAYOUT_RECYCLERVIEWFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.recyclerview_model, LAYOUT_RECYCLERVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.recyclerview_select_all, LAYOUT_RECYCLERVIEWSELECTALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(fi.peltevel.kuuratablet.R.layout.simple_string_item, LAYOUT_SIMPLESTRINGITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the base adapters mapper from the androidx data binding library, so the framework also
    // consults that mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key it does not hold, so any ID outside 0 to 54 gives
    // null instead of throwing.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, fails the "> 0" test and reaches the final return null.
    // The tag is then never read, and no exception is thrown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of the listed layouts. It is
      // needed to confirm that the view was inflated from that layout, so a view without a tag
      // fails at once.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: for layoutId R.layout.dialog_console, the lookup gives 7, so case
      // LAYOUT_DIALOGCONSOLE runs. The tag must equal "layout/dialog_console_0" for a
      // DialogConsoleBindingImpl to be returned; any other tag throws IllegalArgumentException
      // with the received tag in its message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMMENT: {
          // equals is called on the string literal, so a tag that is not a String fails this check
          // and reaches the IllegalArgumentException, rather than causing a cast error. Each case
          // accepts only the "_0" tag for its layout.
          if ("layout/activity_comment_0".equals(tag)) {
            return new ActivityCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTFEATURES: {
          if ("layout/activity_report_features_0".equals(tag)) {
            return new ActivityReportFeaturesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_features is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTS: {
          if ("layout/activity_reports_0".equals(tag)) {
            return new ActivityReportsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reports is invalid. Received: " + tag);
        }
        case  LAYOUT_CODELISTLISTITEM: {
          if ("layout/codelist_list_item_0".equals(tag)) {
            return new CodelistListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for codelist_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONFIRMLOGPOINT: {
          if ("layout/dialog_confirm_logpoint_0".equals(tag)) {
            return new DialogConfirmLogpointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_confirm_logpoint is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONSOLE: {
          if ("layout/dialog_console_0".equals(tag)) {
            return new DialogConsoleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_console is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITLOGPOINT: {
          if ("layout/dialog_edit_logpoint_0".equals(tag)) {
            return new DialogEditLogpointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_logpoint is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITNAME: {
          if ("layout/dialog_edit_name_0".equals(tag)) {
            return new DialogEditNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_name is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOGPOINTOPTIONS: {
          if ("layout/dialog_logpoint_options_0".equals(tag)) {
            return new DialogLogpointOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_logpoint_options is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMANUALLOGPOINT: {
          if ("layout/dialog_manual_logpoint_0".equals(tag)) {
            return new DialogManualLogpointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_manual_logpoint is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREPORT: {
          if ("layout/dialog_report_0".equals(tag)) {
            return new DialogReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_report is invalid. Received: " + tag);
        }
        case  LAYOUT_POINTGUIDANCEWINDOW: {
          if ("layout/point_guidance_window_0".equals(tag)) {
            return new PointGuidanceWindowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for point_guidance_window is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWCHECKABLEMODEL: {
          if ("layout/recyclerview_checkable_model_0".equals(tag)) {
            return new RecyclerviewCheckableModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_checkable_model is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWFOLDER: {
          if ("layout/recyclerview_folder_0".equals(tag)) {
            return new RecyclerviewFolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_folder is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWMODEL: {
          if ("layout/recyclerview_model_0".equals(tag)) {
            return new RecyclerviewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_model is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWSELECTALL: {
          if ("layout/recyclerview_select_all_0".equals(tag)) {
            return new RecyclerviewSelectAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_select_all is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLESTRINGITEM: {
          if ("layout/simple_string_item_0".equals(tag)) {
            return new SimpleStringItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_string_item is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the layout ID is not in INTERNAL_LAYOUT_ID_LOOKUP, because every
    // case in the switch either returns a binding or throws.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // Example: the tag "layout/dialog_report_0" gives R.layout.dialog_report.
    // INTERNAL_LAYOUT_ID_LOOKUP maps that value to LAYOUT_DIALOGREPORT, which is 12.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, because unboxing a null Integer to int would throw a
    // NullPointerException. An unknown tag therefore gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. As in the single-view method, a null tag throws before
      // the switch.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a listed layout whose first view has a tag still falls through
      // to return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps binding variable IDs to their names. The IDs run without gaps from 0 to 54, which is why
   * the capacity is 55, and they follow the ASCII order of the names.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(55);

    static {
      // Example: convertBrIdToString(37) returns "name", and convertBrIdToString(55) returns null
      // because no entry uses 55.
      sKeys.put(0, "_all");
      sKeys.put(1, "alt");
      sKeys.put(2, "altError");
      sKeys.put(3, "code");
      sKeys.put(4, "codeDescription");
      sKeys.put(5, "codeWithDescription");
      sKeys.put(6, "commentPictureName");
      sKeys.put(7, "consoleLog");
      sKeys.put(8, "deltaZ");
      sKeys.put(9, "description");
      sKeys.put(10, "distanceToPoint");
      sKeys.put(11, "eDeltaToPoint");
      sKeys.put(12, "easting");
      sKeys.put(13, "elevation");
      sKeys.put(14, "elevationDifference");
      sKeys.put(15, "error");
      sKeys.put(16, "folderName");
      sKeys.put(17, "guidance");
      sKeys.put(18, "guidePoint");
      sKeys.put(19, "hasLineCode");
      sKeys.put(20, "hasPointName");
      sKeys.put(21, "incrementCheck");
      sKeys.put(22, "isSet");
      sKeys.put(23, "lat");
      sKeys.put(24, "latError");
      sKeys.put(25, "lineCode");
      sKeys.put(26, "lineCodeDescription");
      sKeys.put(27, "lineDescription");
      // "linecode" and "lineCode" (ID 25) are separate entries because the keys are case
      // sensitive. They sort apart because uppercase letters come before lowercase letters in
      // ASCII.
      sKeys.put(28, "linecode");
      sKeys.put(29, "listener");
      sKeys.put(30, "lng");
      sKeys.put(31, "log");
      sKeys.put(32, "logpoint");
      sKeys.put(33, "lon");
      sKeys.put(34, "lonError");
      sKeys.put(35, "model");
      sKeys.put(36, "nDeltaToPoint");
      sKeys.put(37, "name");
      sKeys.put(38, "northing");
      sKeys.put(39, "options");
      sKeys.put(40, "password");
      sKeys.put(41, "point");
      sKeys.put(42, "pointName");
      sKeys.put(43, "pointNumber");
      sKeys.put(44, "presenter");
      sKeys.put(45, "report");
      sKeys.put(46, "rvItem");
      sKeys.put(47, "stickHeight");
      sKeys.put(48, "surfaceCode");
      sKeys.put(49, "surfaceCodeDescription");
      sKeys.put(50, "surfaceDescription");
      sKeys.put(51, "username");
      sKeys.put(52, "x");
      sKeys.put(53, "y");
      sKeys.put(54, "z");
    }

    /**
     * The private constructor prevents instances, so the class is used only through its static
     * table.
     */
    private InnerBrLookup() {
    }
  }

  /**
   * Maps each root tag string to its R.layout resource ID, which is the reverse of the tag check
   * in getDataBinder. Each tag must match, character for character, the literal that the matching
   * case in getDataBinder expects.
   */
  public static class InnerLayoutIdLookup {
    /**
     * The map has 18 entries, one for each layout constant, and each key ends in "_0".
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      sKeys.put("layout/activity_comment_0", fi.peltevel.kuuratablet.R.layout.activity_comment);
      sKeys.put("layout/activity_main_0", fi.peltevel.kuuratablet.R.layout.activity_main);
      sKeys.put("layout/activity_report_features_0", fi.peltevel.kuuratablet.R.layout.activity_report_features);
      sKeys.put("layout/activity_reports_0", fi.peltevel.kuuratablet.R.layout.activity_reports);
      sKeys.put("layout/codelist_list_item_0", fi.peltevel.kuuratablet.R.layout.codelist_list_item);
      sKeys.put("layout/dialog_confirm_logpoint_0", fi.peltevel.kuuratablet.R.layout.dialog_confirm_logpoint);
      sKeys.put("layout/dialog_console_0", fi.peltevel.kuuratablet.R.layout.dialog_console);
      sKeys.put("layout/dialog_edit_logpoint_0", fi.peltevel.kuuratablet.R.layout.dialog_edit_logpoint);
      sKeys.put("layout/dialog_edit_name_0", fi.peltevel.kuuratablet.R.layout.dialog_edit_name);
      sKeys.put("layout/dialog_logpoint_options_0", fi.peltevel.kuuratablet.R.layout.dialog_logpoint_options);
      sKeys.put("layout/dialog_manual_logpoint_0", fi.peltevel.kuuratablet.R.layout.dialog_manual_logpoint);
      sKeys.put("layout/dialog_report_0", fi.peltevel.kuuratablet.R.layout.dialog_report);
      sKeys.put("layout/point_guidance_window_0", fi.peltevel.kuuratablet.R.layout.point_guidance_window);
      sKeys.put("layout/recyclerview_checkable_model_0", fi.peltevel.kuuratablet.R.layout.recyclerview_checkable_model);
      sKeys.put("layout/recyclerview_folder_0", fi.peltevel.kuuratablet.R.layout.recyclerview_folder);
      sKeys.put("layout/recyclerview_model_0", fi.peltevel.kuuratablet.R.layout.recyclerview_model);
      sKeys.put("layout/recyclerview_select_all_0", fi.peltevel.kuuratablet.R.layout.recyclerview_select_all);
      sKeys.put("layout/simple_string_item_0", fi.peltevel.kuuratablet.R.layout.simple_string_item);
    }

    /**
     * The private constructor prevents instances, so the class is used only through its static
     * table.
     */
    private InnerLayoutIdLookup() {
    }
  }
}
