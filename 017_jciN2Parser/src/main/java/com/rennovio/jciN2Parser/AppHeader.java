/*
 * Holds an import's application header: date, name, version and file strings, plus a list of
 * JciProperty entries. Each add method wraps a value in a Data payload under a numeric id and
 * appends it to that list, so entries keep their call order.
 */
package com.rennovio.jciN2Parser;

import java.util.ArrayList;
import java.util.Collection;

public class AppHeader {

    private String
            date
            ;

    private String
            name
            ;

    private String
            version
            ;

    private String
            file
            ;

    /**
     *
     *  property.
     */
    private Collection
            property = new ArrayList<JciProperty>( 10 )
            ;

    public AppHeader() {
    }

    public void setDate( String date ) {

        this.date = date;

    }

    public String getDate() {

        return date;

    }

    public void setName( String name ) {

        this.name = name;

    }

    public String getName() {

        return name;

    }

    public void setVersion( String version ) {

        this.version = version;

    }

    public String getVersion() {

        return version;

    }

    public void setFile( String file ) {

        this.file = file;

    }

    public String getFile() {

        return file;

    }

    /**
     * Replaces the whole list; the add methods then append to the collection passed in, so it must
     * support add.
     */
    public void setProperty( Collection property ) {

        this.property = property;

    }

    public Collection getProperty() {

        return property;

    }

    /**
     * setVal becomes the Enum's set, dispText its text and enumVal its content as a decimal
     * string; e.g. (1357, false, 40, "5", 5) gives set 40, text "5", content "5".
     */
    public void addEnumProperty(int id, boolean defval, int setVal, String dispText, int enumVal){
    	Data data = new Data();
		Enum e = new Enum();
		JciProperty jp = new JciProperty();
		jp.setId( new Integer( id ) );

		e.setSet( new Integer( setVal ) );

		e.setText( dispText );

		e.setContent( String.valueOf( enumVal ));

		data.setEnum( e );

		jp.setData( data );

		property.add( jp );
    }

    /**
     * Stores val as the Data's string under the given id.
     */
    public void addStringProperty(int id, boolean defval, String val){
    	Data data = new Data();
    	JciProperty jp = new JciProperty();

    	jp.setId( new Integer( id ) );

    	data.setString( val );
    	jp.setData( data );

    	property.add( jp );
    }
} // end of class
