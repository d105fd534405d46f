/** Stand-in for the game window: opens the host mod's PC screen on the Pokémon of a JSON file and paints what the screen draws. */
package net.fabricmc.loader.impl;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.*;
import java.awt.event.*;
import java.awt.geom.Rectangle2D;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.swing.*;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class PcWindow extends JPanel {
    /** Window pixels per GUI pixel. */
    static final int SCALE = 2;
    private final class_437 screen;
    private int mouseX, mouseY, button;

    private PcWindow(class_437 screen) {
        this.screen = screen;
        setPreferredSize(new Dimension(1000, 680));
        setBackground(Color.DARK_GRAY);
        setFocusable(true);
        addComponentListener(new ComponentAdapter() {
            @Override public void componentResized(ComponentEvent e) {
                // The game derives its GUI scale from the window size and the scale option. Here
                // it is fixed at SCALE, so the default 1000 by 680 window gives the screen 500 by
                // 340.
                screen.method_25423(class_310.method_1551(), getWidth() / SCALE, getHeight() / SCALE);
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) {
                move(e);
                button = e.getButton() == MouseEvent.BUTTON3 ? 1 : e.getButton() == MouseEvent.BUTTON2 ? 2 : 0;
                screen.method_25402(x(e), y(e), button);
            }
            @Override public void mouseDragged(MouseEvent e) {
                double dx = x(e) - mouseX, dy = y(e) - mouseY;
                move(e);
                screen.method_25403(x(e), y(e), button, dx, dy);
            }
            @Override public void mouseReleased(MouseEvent e) { move(e); screen.method_25406(x(e), y(e), button); }
            @Override public void mouseMoved(MouseEvent e) { move(e); }
            @Override public void mouseWheelMoved(MouseWheelEvent e) { screen.method_25401(x(e), y(e), 0, -e.getPreciseWheelRotation()); repaint(); }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) {
                class_437.shiftDown = e.isShiftDown();
                // Unlike a real GLFW key event, the scan code is always 0 here. mods(e) sets only
                // the shift and control bits, never alt or super.
                screen.method_25404(glfwKey(e.getKeyCode()), 0, mods(e));
                // In the game, closing the screen leaves the client running with no screen. This
                // window ends the whole program instead.
                if (class_310.method_1551().field_1755 != screen) System.exit(0);
                repaint();
            }
            @Override public void keyReleased(KeyEvent e) { class_437.shiftDown = e.isShiftDown(); }
            @Override public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() >= ' ' && e.getKeyChar() != KeyEvent.VK_DELETE) screen.method_25400(e.getKeyChar(), mods(e));
                repaint();
            }
        });
        // The game redraws every frame. Here the screen is repainted about 20 times a second, and
        // input events repaint as well.
        new Timer(50, e -> repaint()).start();
    }

    private double x(MouseEvent e) { return (double) e.getX() / SCALE; }
    private double y(MouseEvent e) { return (double) e.getY() / SCALE; }
    private void move(MouseEvent e) { mouseX = e.getX() / SCALE; mouseY = e.getY() / SCALE; class_437.shiftDown = e.isShiftDown(); repaint(); }
    private static int mods(InputEvent e) { return (e.isShiftDown() ? GLFW.GLFW_MOD_SHIFT : 0) | (e.isControlDown() ? GLFW.GLFW_MOD_CONTROL : 0); }

    /** AWT key code to the GLFW key code; letters, digits and space share their codes. */
    static int glfwKey(int awt) {
        switch (awt) {
            case KeyEvent.VK_ESCAPE: return GLFW.GLFW_KEY_ESCAPE;
            case KeyEvent.VK_ENTER: return GLFW.GLFW_KEY_ENTER;
            case KeyEvent.VK_TAB: return GLFW.GLFW_KEY_TAB;
            case KeyEvent.VK_BACK_SPACE: return GLFW.GLFW_KEY_BACKSPACE;
            case KeyEvent.VK_DELETE: return GLFW.GLFW_KEY_DELETE;
            case KeyEvent.VK_LEFT: return GLFW.GLFW_KEY_LEFT;
            case KeyEvent.VK_RIGHT: return GLFW.GLFW_KEY_RIGHT;
            case KeyEvent.VK_UP: return GLFW.GLFW_KEY_UP;
            case KeyEvent.VK_DOWN: return GLFW.GLFW_KEY_DOWN;
            case KeyEvent.VK_PAGE_UP: return GLFW.GLFW_KEY_PAGE_UP;
            case KeyEvent.VK_PAGE_DOWN: return GLFW.GLFW_KEY_PAGE_DOWN;
            case KeyEvent.VK_HOME: return GLFW.GLFW_KEY_HOME;
            case KeyEvent.VK_END: return GLFW.GLFW_KEY_END;
            case KeyEvent.VK_SHIFT: return GLFW.GLFW_KEY_LEFT_SHIFT;
            case KeyEvent.VK_MINUS: return GLFW.GLFW_KEY_MINUS;
            default: return (awt >= KeyEvent.VK_A && awt <= KeyEvent.VK_Z) || (awt >= KeyEvent.VK_0 && awt <= KeyEvent.VK_9) || awt == KeyEvent.VK_SPACE
                    ? awt : GLFW.GLFW_KEY_UNKNOWN;
        }
    }

    /** Renders the screen into a recording draw context and paints its operations in z order, each depth clear starting a new layer on top. */
    @Override protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        class_332 ctx = new class_332();
        screen.method_47413(ctx, mouseX, mouseY, 0f);
        List<class_332.Op> ops = new ArrayList<>(ctx.ops);
        ops.sort(Comparator.comparingInt(class_332.Op::layer).thenComparingDouble(class_332.Op::z)); // a depth clear covers what came before
        for (class_332.Op op : ops) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.scale(SCALE, SCALE);
            int[] s = op.scissor();
            if (s != null) g2.clipRect(s[0], s[1], s[2] - s[0], s[3] - s[1]);
            float w = op.x2() - op.x1(), h = op.y2() - op.y1();
            if (op.text() == null) {
                g2.setColor(new Color(op.colour(), true));
                g2.fill(new Rectangle2D.Float(op.x1(), op.y1(), w, h));
            } else if (!op.text().isEmpty()) {
                // Text colours without alpha are drawn opaque, as the game does.
                g2.setColor(new Color((op.colour() & 0xFC000000) == 0 ? op.colour() | 0xFF000000 : op.colour(), true));
                // Text is drawn in a system monospaced font stretched to the recorded box rather
                // than in the game's own font, so glyph shapes differ while widths still follow
                // class_327.
                Font font = new Font(Font.MONOSPACED, Font.PLAIN, 1).deriveFont(h);
                float natural = (float) font.getStringBounds(op.text(), g2.getFontRenderContext()).getWidth();
                g2.translate(op.x1(), op.y1() + h * 0.8f);
                g2.scale(w / natural, 1);
                g2.setFont(font);
                g2.drawString(op.text(), 0, 0);
            }
            g2.dispose();
        }
    }

    /** Reads {"boxes": [[pokemon or null, ...], ...], "party": [pokemon, ...]}, each Pokémon as {@link Pokemon#fromJson}. */
    static PCGUI open(Path file) throws java.io.IOException {
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonArray boxes = json.has("boxes") ? json.getAsJsonArray("boxes") : new JsonArray();
        ClientPC pc = new ClientPC(Math.max(1, boxes.size()));
        for (int box = 0; box < boxes.size(); box++) {
            JsonArray slots = boxes.get(box).getAsJsonArray();
            for (int slot = 0; slot < slots.size(); slot++) {
                JsonElement mon = slots.get(slot);
                if (!mon.isJsonNull()) pc.set(new PCPosition(box, slot), Pokemon.fromJson(mon.getAsJsonObject()));
            }
        }
        ClientParty party = new ClientParty();
        JsonArray members = json.has("party") ? json.getAsJsonArray("party") : new JsonArray();
        for (int slot = 0; slot < members.size(); slot++) {
            if (!members.get(slot).isJsonNull()) party.set(slot, Pokemon.fromJson(members.get(slot).getAsJsonObject()));
        }
        return new PCGUI(pc, party);
    }

    public static void main(String[] args) throws Exception {
        FabricHost.start();
        PCGUI screen = open(Path.of(args[0]));
        class_310.method_1551().method_1507(screen);
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("PC storage");
            PcWindow panel = new PcWindow(screen);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            panel.requestFocusInWindow();
        });
    }
}
