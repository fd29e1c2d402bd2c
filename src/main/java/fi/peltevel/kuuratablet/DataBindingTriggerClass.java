/*
 * Empty class that carries @BindingBuildInfo, an annotation from the androidx data binding
 * library.
 */
package fi.peltevel.kuuratablet;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
