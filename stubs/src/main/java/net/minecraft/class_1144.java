// Stand-in for the game's SoundManager (class_1144): records every sound played, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    public final List<class_1113> played = new ArrayList<>();

    public void method_4873(class_1113 sound) { played.add(sound); }
}
