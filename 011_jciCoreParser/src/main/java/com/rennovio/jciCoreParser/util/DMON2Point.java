/*
 * An N2 application point that also carries a mapped-as class id and two DataTypeEnum values, one
 * for the name and one stored as nptEnum. The full constructor takes the point name from
 * nameEnum.sEnum and hands it, with the description, object and field number, to the parent before
 * storing the units, the enums and the mapped-as id.
 */
package com.rennovio.jciCoreParser.util;

import com.rennovio.jciCoreParser.imports.DataTypeEnum;

public class DMON2Point extends NonLibN2AppPoint {

    private int mappedAsClassId;
    private DataTypeEnum nameEnum;
    private DataTypeEnum nptEnum;

    public void setMappedAsClassId(int mappedAsClassId) {
        this.mappedAsClassId = mappedAsClassId;
    }

    public int getMappedAsClassId() {
        return mappedAsClassId;
    }

    public void setNameEnum(DataTypeEnum nameEnum) {
        this.nameEnum = nameEnum;
    }

    public DataTypeEnum getNameEnum() {
        return nameEnum;
    }

    public void setNptEnum(DataTypeEnum nptEnum) {
        this.nptEnum = nptEnum;
    }

    public DataTypeEnum getNptEnum() {
        return nptEnum;
    }

    /**
     * Leaves mappedAsClassId at 0 and both enums null until the setters are called.
     */
    public DMON2Point() {
        super();
    }

    public DMON2Point(DataTypeEnum units, DataTypeEnum nameEnum, String description, DataTypeEnum nptEnum, int object, int fieldnum, int mappedAs) {
        // nameEnum must be non-null, because its sEnum is read here to become the parent's name.
        super(nameEnum.sEnum, description, object, fieldnum);

        // units and description are inherited fields, assigned here after the parent constructor
        // has run.
        this.units = units;
        this.nameEnum = nameEnum;
        this.description = description;
        this.nptEnum = nptEnum;
        this.mappedAsClassId = mappedAs;
    }

}
