/*
 * Thin static wrappers that act on the List in FW.L and the items of the Form in FW.F, so the
 * matching one must be set before each call.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;

public class Lib_ui {

    public static String list_get_string(int LItemVal){
        return FW.L.getString(LItemVal);
    }
    public static void   list_set_selected(int Lnewindex){
     FW.L.setSelectedIndex(Lnewindex, true);
    }

    public static void   list_set_fit_policy(int Choicefitpolicy){
     FW.L.setFitPolicy(Choicefitpolicy);
    }

    public static void   list_set_select_command(Command cmd){
       FW.L.setSelectCommand(cmd);
   }
    /**
     * A nonzero State selects the entry and 0 clears it; any exception, such as an item that is
     * not a ChoiceGroup, is swallowed.
     */
    public static void   choice_set_selected(int ChoiceIndex,int Lnewindex,int State){
        try{
         ((ChoiceGroup)FW.F.get(ChoiceIndex)).setSelectedIndex(Lnewindex,State!=0);
       } catch(Exception e){}
    }
    /**
     * Always selects, and unlike the three-argument form lets exceptions through.
     */
    public static void   choice_set_selected(int ChoiceIndex,int Lnewindex){
         ((ChoiceGroup)FW.F.get(ChoiceIndex)).setSelectedIndex(Lnewindex,true);
    }
       public static void   form_set_item_def_command(int ItmPos,Command cmd){
         FW.F.get(ItmPos).setDefaultCommand(cmd);
      }
} //end Class
