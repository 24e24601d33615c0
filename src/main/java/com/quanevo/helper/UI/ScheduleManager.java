/*
 * Process-wide holder for one alarm schedule: a list of labelled alarm items plus a title, an
 * enabled flag and a selected index, with helpers that convert comma-separated weekday
 * abbreviations to numbers 1 to 7 and back. Callers reach it only through getInstance, which also
 * creates the item list, so the list exists before any item method runs. The state lasts until
 * reset clears it.
 */
package com.quanevo.helper.UI;

import java.util.ArrayList;
import java.util.List;

public class ScheduleManager {

   public class AlarmItem
   {
      public String label;

      public String time;

      public String days;

      public AlarmItem(String label, String time, String days)
      {
    	  super();
         this.label = label;
         this.time = time;
         this.days = days;
      }
   }

	private static ScheduleManager instance = null;

    private Boolean enabled;

    private List items;
    
    private int selectedIndex;
    
    private String[] dayNames;
    
    private String title;
    
    private ScheduleManager()
    {
      this.enabled=Boolean.valueOf(false);
      
      this.dayNames= new String[] {
           "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
      };
      
      this.items=null;
    }

    public void setSelectedIndex(int selectedIndex)
    {
      this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex()
    {
      return this.selectedIndex;
    }

    public void setTitle(String title)
    {
      this.title = title;
    }

    public String getTitle()
    {
      return this.title;
    }

   public static ScheduleManager getInstance()
   {
      if (instance == null) {
         instance = new ScheduleManager();
         instance.items = new ArrayList();
      }
      return instance;
   }

   /**
    * Replaces the item at index when the index is inside the list, otherwise appends; with two
    * items, index 5 stores the new item at position 2, not 5. A negative index throws from set.
    */
   public void putItem(String label, String time, String days, int index)
   {
     AlarmItem item = new AlarmItem(label, time, days);

      if (index < this.items.size()) {
         this.items.set(index, item);
      } else {
         this.items.add(item);
      }
   }

    public void removeItem(int index)
    {
      items.remove(index);
    }

    public AlarmItem getItem(int index)
    {
      // Returns null past the end; a negative index still throws from the list.
      if (items.size() <= index) {
        return null;
      }
      return (AlarmItem)items.get(index);
    }

    /**
     * Each name maps to its 1-based position in dayNames, so Mon,Wed gives 2,4. Matching is exact
     * and case-sensitive, and an unknown name adds no number but keeps its comma, so Sun,Foo gives
     * 1, with a trailing comma.
     */
    public String toDayNumbers(String names)
    {
      String[] parts = names.split(",");
      StringBuilder builder = new StringBuilder();

      for (int i = 0; i < parts.length; i++)
      {
        for (int j = 0; j < this.dayNames.length; j++) {
            if (parts[i].equals(this.dayNames[j])) {
               builder.append(j + 1);
               break;
            }
        }
        if (i + 1 != parts.length) {
           builder.append(",");
        }
     }
     return builder.toString();
  }

   /**
    * Reverse of toDayNumbers: 1,7 gives Sun,Sat. Every part must parse as an integer from 1 to 7,
    * otherwise parsing or array indexing throws.
    */
   public String toDayNames(String numbers)
   {
     String[] parts = numbers.split(",");
     StringBuilder builder = new StringBuilder();
     for (int i = 0; i < parts.length; i++)
     {
       int day = Integer.valueOf(parts[i]).intValue();
       builder.append(this.dayNames[(day - 1)]);
       if (i + 1 != parts.length) {
         builder.append(",");
       }
     }
     return builder.toString();
   }

    public void setEnabled(Boolean enabled)
    {
      this.enabled = enabled;
    }

    public Boolean getEnabled()
    {
      return this.enabled;
    }

   /**
    * selectedIndex is left as it was.
    */
   public void reset()
   {
      this.title = null;
      this.items.clear();
      this.enabled = Boolean.valueOf(false);
   }

   public int getItemCount()
   {
      return this.items.size();
   }
}
