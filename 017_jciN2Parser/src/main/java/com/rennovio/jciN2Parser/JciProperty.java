/*
 * Describes one property of a JCI object: its Data value, id, name, label, status, array index,
 * five single-letter Boolean flags, priority, reliability and an object reference. Status defaults
 * to 0 through init, and every other field starts null unless a constructor or setter fills it.
 * The createProperty factory pairs a new Data with an id. equals compares the fields through a
 * helper that treats two nulls as equal.
 */
package com.rennovio.jciN2Parser;

public class JciProperty {
   private Data data;
   private Integer id;
   private String label;
   private String name;
   private Integer status;
   private Integer arrayIndex;
   private Boolean w;
   private Boolean c;
   private Boolean z;
   private Boolean n;
   private Boolean f;
   private Integer priority;
   private Integer reliability;
   private String objectReference;
   
   /**
    * The result has a new Data, the boxed id and status 0. Name, label, flags and the other fields
    * stay null.
    */
   public static JciProperty createProperty(int id)
   {
      JciProperty p = new JciProperty();
      p.setData(new Data());
      p.setId(new Integer(id));

      return (p);
   }

   public void setData(Data data) {
      this.data = data;
   }


   public Data getData() {
      return data;
   }

   public void setId(Integer id) {
      this.id = id;
   }


   public Integer getId() {
      return id;
   }

   public void setLabel(String label) {
      this.label = label;
   }


   public String getLabel() {
      return label;
   }

   public void setName(String name) {
      this.name = name;
   }


   public String getName() {
      return name;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }


   public Integer getStatus() {
      return status;
   }

   public void setArrayIndex(Integer arrayIndex) {
      this.arrayIndex = arrayIndex;
   }


   public Integer getArrayIndex() {
      return arrayIndex;
   }

   public void setW(Boolean w) {
      this.w = w;
   }


   public Boolean getW() {
      return w;
   }

   public void setC(Boolean c) {
      this.c = c;

   }


   public Boolean getC() {
      return c;
   }

   public void setZ(Boolean z) {
      this.z = z;
   }


   public Boolean getZ() {
      return z;
   }

   public void setN(Boolean n) {
      this.n = n;
   }


   public Boolean getN() {
      return n;
   }

   public void setF(Boolean f) {
      this.f = f;
   }


   public Boolean getF() {
      return f;
   }

   public void setPriority(Integer priority) {
      this.priority = priority;
   }


   public Integer getPriority() {
      return priority;
   }

   public void setReliability(Integer reliability) {
      this.reliability = reliability;
   }


   public Integer getReliability() {
      return reliability;
   }

   public void setObjectReference(String objectReference) {
      this.objectReference = objectReference;
   }


   public String getObjectReference() {
      return objectReference;
   }
   
   
   /**
    * objectReference is left out of the comparison, so two properties that differ only there are
    * equal. Every other field must match, with null equal only to null.
    */
   public boolean equals(Object o)
   {
      if (o instanceof JciProperty)
      {
         JciProperty p = (JciProperty)o;
         
         boolean b = false;

         if (equals(data, p.data) &&
            equals(priority, p.priority) &&
            equals(reliability, p.reliability) &&
            equals(id, p.id) &&
            equals(name, p.name) &&
            equals(arrayIndex, p.arrayIndex) &&
            equals(w, p.w) &&
            equals(c, p.c) &&
            equals(z, p.z) &&
            equals(n, p.n) &&
            equals(f, p.f) &&
            equals(label, p.label) &&
            equals(status, p.status)
            )
            b = true;
         
         return (b);
         
      }
      else
         return (false);
   }

   /**
    * If o is null, the result is true only when p is also null. Otherwise o.equals decides, so
    * Data's own equals governs the data field.
    */
   private final boolean equals(Object o, Object p)
   {
      if (o == null)  //  if we're testing null
      {
         // and the other guy is not null
         boolean b = false;  // then return false
         if (p == null)
            b = true;  // both null
         return (b);
      }
      
      return (o.equals(p));
   }

   private final void init()
   {
      status = new Integer(0);
   }
   
   public JciProperty()
   {
      init();
   }

   /**
    * The remaining fields stay null, and status is 0 from init.
    */
   public JciProperty(Data d, Integer id, String name)
   {
      init();
      data = d;
      this.id = id;
      this.name = name;
   }
}
