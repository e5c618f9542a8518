/*
 * Builds the in-memory tree of an import: top-level categories, their subcategories, and the
 * JciObjects inside them. A cursor, currCategory, always points at the category or subcategory
 * added most recently, and addObject appends to whatever it points at. Callers therefore add a
 * category, optionally a subcategory, and then objects. After finishing one, they call the
 * matching removeLast...IfEmpty method to drop it when it received no objects. The class also
 * derives the XML file name from an item reference and a path-less XML name.
 */
package com.rennovio.jciN2Parser;

import com.rennovio.jciN2Parser.util.N2ParseUtil;

import java.util.ArrayList;
import java.util.Collection;

public class ImportData {

   private AppHeader appHeader;
   private Collection error;
   private Collection category;
   /**
    * This is the cursor that addObject writes into. The add and remove methods move it.
    */
   private Category currCategory;
   private JciObject currObject;
   private int categoryIndex;
   private int deviceAddress;
   private String mappingFileName;
   private String noPathXmlFileName;
   private String baseXmlDirectoryName;
   private String baseControllerName;
   private String itemReferenceFileName;

   public void setError(Collection error) {
      this.error = error;
   }


   public Collection getError() {
      return error;
   }

   public void setAppHeader(AppHeader appHeader) {
      this.appHeader = appHeader;
   }


   public AppHeader getAppHeader() {
      return appHeader;
   }

   public void setCategory(Collection category) {
      this.category = category;
   }


   public Collection getCategory() {
      return category;
   }
   
   public void setCurrentCategory(Category currCategory)
   {
      this.currCategory = currCategory;
   }
   
   public Category getCurrentCategory()
   {
      return (currCategory);
   }
   
   
   public JciObject getCurrentObject()
   {
      return (currObject);
   }
   
   public void setMappingFile(String f)
   {
      mappingFileName = f;
   }
   
   public String getMappingFile()
   {
      return (mappingFileName);
   }
   
   public void setDeviceAddress(int deviceAddress)
   {
      this.deviceAddress = deviceAddress;
   }
   
   public void setBaseControllerName(String s)
   {
      baseControllerName = s;
   }
   
   public void setNoPathXmlFileName(String s)
   {
      noPathXmlFileName = s;
   }
   
   public void setBaseXmlDirectoryName(String s)
   {
      baseXmlDirectoryName = s;
   }

   public void setItemReference(String src)
   {
      // Keeps the last element that tocanizeString returns for the delimiters '/' and ':' and
      // appends a period. If that element is "X" and the path-less name is "Y", getXmlFileName
      // returns "X.Y".
      String[] cut = N2ParseUtil.tocanizeString(src, "/:", false);
      itemReferenceFileName = new StringBuffer().append(cut[cut.length - 1]).append('.').toString();

   }
   
   /**
    * Until setItemReference is called, the prefix is "" from init, so only the path-less name is
    * returned.
    */
   public String getXmlFileName()
   {
      return (new StringBuffer().append(itemReferenceFileName).append(noPathXmlFileName).toString());
   }
   
   /**
    * Only the category tree and the cursors are reset. The file names, header, errors and device
    * address are kept.
    */
   public void clearAllData()
   {
      category.clear();
      categoryIndex = 0;
      currCategory = null;
      currObject = null;

   }
   
   /**
    * The text is kept, after passing through removeInvalidChars, only when cs is -1; otherwise it
    * is null. The new category becomes the cursor.
    */
   public void addCategory(int cs, int ce, String ct, boolean isMappable)
   {
      Category c = new Category();
      c.setIsMappable(new Boolean(isMappable));
      c.setSet(cs);
      c.setEnum(ce);
      
      if (cs == -1)
         c.setText(N2ParseUtil.removeInvalidChars(ct, false));
      else
         c.setText(null);
      
      category.add(c);
      // With the ArrayList built by the constructor, the last element is the category just
      // appended.
      currCategory = (Category)category.toArray()[category.size() - 1];
   }
   
   public void removeLastCategoryIfEmpty()
   {
      // the last category/subcategory we added contained no points
      // so remove it from our list
      if ((currCategory != null) && 
            currCategory.getObject().isEmpty()
         )
      {
         // remove the entry
         category.remove(currCategory);
         
         // and set the last category as the current category
         int index = category.size() - 1;

         // After the removal, the cursor falls back to the new last top-level category, or to null
         // when the list is empty.
         if (index >= 0)
            currCategory = (Category)category.toArray()[index];
         else
            currCategory = null;
      }
   }

   /**
    * The cursor is first reset to the last top-level category. A subcategory is therefore always
    * attached one level below that category, never below an earlier subcategory. At least one
    * top-level category must exist, or the array index is -1.
    */
   public void addSubCategory(int cs, int ce, String ct, boolean isMappable)
   {
      Category c = new Category();
      c.setIsMappable(new Boolean(isMappable));
      c.setSet(cs);
      c.setEnum(ce);
      
      if (cs == -1)
         c.setText(N2ParseUtil.removeInvalidChars(ct, false));
      else
         c.setText(null);
      
      currCategory = (Category)category.toArray()[category.size() - 1];
      
      currCategory.getCategory().add(c);
      
      currCategory = 
         (Category)
         currCategory.getCategory().
                     toArray()[currCategory.getCategory().size() - 1];
   }
   
   public void removeLastSubCategoryIfEmpty()
   {
      // the last category/subcategory we added contained no points
      // so remove it from our list
      if ((currCategory != null) && 
            currCategory.getObject().isEmpty()
         )
      {
         // remove the entry
         Category parent = (Category)category.toArray()[category.size() - 1];
         // The parent is always the last top-level category. The cursor then moves to its last
         // remaining subcategory, or to the parent itself when none remain.
         parent.getCategory().remove(currCategory);
         if (parent.getCategory().size() > 0)
            currCategory = (Category)
              parent.getCategory().
               toArray()[parent.getCategory().size() - 1];
         else
            currCategory = parent;
      }
   }
   
   
   /**
    * currCategory must be non-null. currObject is set to the last element of that category's
    * objects, which is the one just added when the collection appends at the end.
    */
   public void addObject(JciObject object)
   {
      currCategory.getObject().add(object); 
      
      currObject = (JciObject)
         currCategory.getObject().
            toArray()[currCategory.getObject().size() - 1];
   }
   
  
   public boolean marshal()
   {
      boolean success = false;
      return (success);
   }

   private final void init()
   {
      deviceAddress = -1;
      itemReferenceFileName = "";
   }

   /**
    * The error collection and app header stay null until they are set.
    */
   public ImportData()
   {
      init();
      categoryIndex = 0;
      category = new ArrayList(10);
   }
}
