package com.rennovio.jciN2Parser.util;

import com.rennovio.jciCoreParser.imports.DataTypeEnum;
import com.rennovio.jciCoreParser.util.ParseUtil;
import com.rennovio.jciN2Parser.Data;
import com.rennovio.jciN2Parser.JciObject;
import com.rennovio.jciN2Parser.JciProperty;
import com.rennovio.jciN2Parser.ValueList;
import com.rennovio.jciN2Parser.imports.N2ImpConst;
import com.rennovio.jciN2Parser.imports.N2Maps;

import java.util.ArrayList;

/**
 *         All public methods are static methods.
 */

public class N2ParseUtil extends ParseUtil {

	
    /**
     * Creates an empty 'Object' object and sets its ID
     *
     * @param ID
     * @return
     */
    public static JciObject createObject(int ID, Integer objectID) {
        // The add*Property methods append to this list. Objects passed to them need a non-null
        // list, as createObject provides.
        JciObject newObject = new JciObject();
        newObject.setClassId(new Integer(ID));
        newObject.setObjectid(objectID);
        ArrayList arrayProp = new ArrayList(10);
        newObject.setProperty(arrayProp);
        return newObject;
    }

    /**
     * Adds an Enum Property to an Object
     *
     * @param ID
     * @param enumSet
     * @param enumList
     * @param content
     * @param cflag
     * @param wflag
     * @param fflag
     * @param thisObject
     */
    public static void addEnumProperty(
            int ID,
            int enumSet,
            String enumList,
            String content,
            boolean cflag,
            boolean wflag,
            boolean fflag,
            JciObject thisObject) {

        Data newData = new Data();
        com.rennovio.jciN2Parser.Enum newEnum = new com.rennovio.jciN2Parser.Enum();
        newEnum.setSet(new Integer(enumSet));
        newEnum.setText(enumList);
        newEnum.setContent(content);
        newData.setEnum(newEnum);
        JciProperty property = new JciProperty(newData, new Integer(ID), "");
        // A flag is applied only when true. A false argument leaves the property's flag as the
        // constructor left it, rather than setting it explicitly to false.
        if (cflag == true) {
            property.setC(new Boolean(cflag));
        }
        if (wflag == true) {
            property.setW(new Boolean(wflag));
        }
        if (fflag == true) {
            property.setF(new Boolean(fflag));
        }
        thisObject.getProperty().add(property);
 
    }

    /**
     * Adds a String Property to an Object
     *
     * @param ID
     * @param text
     * @param cflag
     * @param wflag
     * @param fflag
     * @param thisObject
     */
    public static void addStringProperty(
            int ID,
            String text,
            boolean cflag,
            boolean wflag,
            boolean fflag,
            JciObject thisObject) {

        Data newData = new Data();
        newData.setString(text);
        JciProperty property = new JciProperty(newData, new Integer(ID), "");
        if (cflag == true) {
            property.setC(new Boolean(cflag));
        }
        if (wflag == true) {
            property.setW(new Boolean(wflag));
        }
        if (fflag == true) {
            property.setF(new Boolean(fflag));
        }
        thisObject.getProperty().add(property);
    }


    /**
     * Adds an Numeric Property to an Object
     *
     * @param ID
     * @param number
     * @param cflag
     * @param wflag
     * @param fflag
     * @param thisObject
     */
    public static void addNumericProperty(
            int ID,
            int number,
            boolean cflag,
            boolean wflag,
            boolean fflag,
            JciObject thisObject) {

        Data newData = new Data();
        // Numeric values are stored as decimal text, so -5 becomes "-5".
        newData.setNumeric(new Integer(number).toString());
        JciProperty property = new JciProperty(newData, new Integer(ID), "");
        if (cflag == true) {
            property.setC(new Boolean(cflag));
        }
        if (wflag == true) {
            property.setW(new Boolean(wflag));
        }
        if (fflag == true) {
            property.setF(new Boolean(fflag));
        }

        thisObject.getProperty().add(property);

    }


    /**
     * Adds an ValueList Property to an Object
     *
     * @param ID
     * @param valueList
     * @param cflag
     * @param wflag
     * @param fflag
     * @param enumSet
     * @param thisObject
     */
    public static void addValueListProperty(
            int ID,
            ValueList valueList,
            boolean cflag,
            boolean wflag,
            boolean fflag,
            int enumSet,
            JciObject thisObject) {

        Data newData = new Data();
        newData.setListof(valueList);
        JciProperty property = new JciProperty(newData, new Integer(ID), "");
        if (cflag == true) {
            property.setC(new Boolean(cflag));
        }
        if (wflag == true) {
            property.setW(new Boolean(wflag));
        }
        if (fflag == true) {
            property.setF(new Boolean(fflag));
        }
        thisObject.getProperty().add(property);

    }

  
    /**
     * Given a string and a pointtype, determine the proper units value
     * based on the strings characters. First, we set the enum set.
     * Then we run through maps finding a match in the string value.
     *
     * @param pointString
     * @param pointType
     * @return retObj
     */
    public static DataTypeEnum buildUnitsFromPoint(
            String pointString,
            int pointType
    ) {
        // Results for unknown point types: enumVal stays -1, sEnum stays "" and this method never
        // sets enumSet. A null pointString throws NullPointerException for point types 1 to 7.
        DataTypeEnum retObj = new DataTypeEnum();
        retObj.enumVal = -1;
        retObj.sEnum = "";

        switch (pointType) {

            case 1:
            case 3:
            case 5:

                retObj.enumSet = 507;
                boolean foundNameMatch = false;

                /*
                 * see if we can determine the units type by searching name
                 * array. the index of the element in the name array is the index
                 * in the map. so find if the engr string contains element string
                 * and put that index val in the enumVal.
                 */
                for (int i = 0; i < N2ImpConst.VCT_UNIT_LOOKUP.length; i++) {

                    // make a case insensitive search
                    String cmpLabel = pointString.toLowerCase();
                    // Matching is substring containment on the lowercased name, so lookup entries
                    // with uppercase letters can never match. The first entry in array order wins,
                    // so a more specific entry must come before any shorter entry it contains.
                    if (cmpLabel.indexOf(N2ImpConst.VCT_UNIT_LOOKUP[i]) != -1) {

                        // The lookup index i is the map key. The map needs an entry for every
                        // index, or the unboxing call throws NullPointerException.
                        retObj.enumVal = ((Integer) (N2Maps.NAME_INDEX_TO_UNITS.get(new Integer(i))))
                                .intValue();
                        // The range check keeps a mapped value outside sUnitStrings from throwing.
                        // In that case sEnum stays "" while enumVal keeps the mapped value.
                        if (
                                retObj.enumVal >= 0 &&
                                        retObj.enumVal < N2ImpConst.sUnitStrings.length) {

                            retObj.sEnum = N2ImpConst.sUnitStrings[retObj.enumVal];
                        }
                        foundNameMatch = true;
                    }
                    if (foundNameMatch) {
                        break;
                    }
                }

                /*
                * If the above loop hasn't found a match, fall back to
                * the default units value.
                */
                if (retObj.enumVal == -1) {
                    // The fallback sets only enumVal, so sEnum stays "". It also applies when the
                    // map itself yields -1.
                    retObj.enumVal = 95;
                }
                break;

            //---------------------------------------------------------

            case 2:
            case 4:
            case 7:

                // these point types use an enum set instead of units
                retObj.enumSet = 801;
                // This reset is required. The variable is declared under case 1, but its
                // initializer does not run when the switch jumps straight here.
                foundNameMatch = false;
                for (int i = 0; i < N2ImpConst.VCT_ENUMSET_LOOKUP.length; i++) {

                    // These types never fill sEnum, even on a match. Callers get only enumSet and
                    // enumVal.
                    if (pointString.toLowerCase().indexOf(N2ImpConst.VCT_ENUMSET_LOOKUP[i]) != -1) {

                        retObj.enumVal = ((Integer) (N2Maps.NAME_INDEX_TO_ENUM_SET.get(new Integer(i))))
                                .intValue();
                        foundNameMatch = true;
                    }
                    if (foundNameMatch == true) {
                        break;
                    }
                }
                if (retObj.enumVal == -1) {
                    retObj.enumVal = 90;
                }
                break;

            case 6:

                retObj.enumSet = 507;
                foundNameMatch = false;

                // Same scheme as case 1, but with the ADI lookup array and its own index map. The
                // two arrays and their maps must stay aligned index for index.
                for (int i = 0; i < N2ImpConst.VCT_ADI_UNIT_LOOKUP.length; i++) {
                    String cmpLabel = pointString.toLowerCase();
                    if (cmpLabel.indexOf(N2ImpConst.VCT_ADI_UNIT_LOOKUP[i]) != -1) {

                        retObj.enumVal = ((Integer) (N2Maps.NAME_INDEX_TO_ADI_UNITS.get(new Integer(i))))
                                .intValue();

                        if (
                                retObj.enumVal >= 0 &&
                                        retObj.enumVal < N2ImpConst.sUnitStrings.length) {

                            retObj.sEnum = N2ImpConst.sUnitStrings[retObj.enumVal];
                        }
                        foundNameMatch = true;
                    }
                    if (foundNameMatch == true) {
                        break;
                    }
                }

                /*
                * If the above loop hasn't found a match, fall back to
                * the default units value.
                */
                if (retObj.enumVal == -1) {

                    retObj.enumVal = 95;

                }
                break;
        }
        // end switch
        return retObj;
    }
}
