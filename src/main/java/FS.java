/*
 * Adds text fields and choice groups to the current form FW.F and later reads them by the index
 * append returned, so each index refers to whichever form FW.F holds when it is read.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

/**
 * Items of the form FW.F, each named by its index in it.
 */
public class FS {

    public static int Lj(String label, String text, int maxSize, int constraints) {
        return FW.F.append(new TextField(label, text, maxSize, constraints));
    }

    public static int Lj(String label, int choiceType) {
        return FW.F.append(new ChoiceGroup(label, choiceType));
    }

    public static void I(int item, String text) {
        ((ChoiceGroup) FW.F.get(item)).append(text, null);
    }

    public static int L(int item) {
        return ((ChoiceGroup) FW.F.get(item)).getSelectedIndex();
    }

    public static String ja(int item) {
        return ((TextField) FW.F.get(item)).getString();
    }
}
