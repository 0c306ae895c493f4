/*
 * Page callbacks through which materials are loaded into the view, a material file is opened, and
 * paging is locked.
 */
package com.zennotec.home.material;

import com.zennotec.model.material.Material;

import java.io.File;
import java.util.List;

import ui.PageCallback;

interface MaterialView extends PageCallback {
    void lockPaging();
    void showMaterials(List<Material> materials);
    void openMaterialFile(Material material, File file);
}
