package dev.aldavia.ymlite.node;

import dev.aldavia.ymlite.Parameter;
import dev.aldavia.ymlite.Strings;
import dev.aldavia.ymlite.YmlIndentationStyle;
import dev.aldavia.ymlite.YmlValueParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a node in a YAML tree structure.
 *
 * <p>
 *     Each node contains a name, a value, and possibly a list of child nodes.
 *     This class also allows obtaining the full path of the node and manipulating its value.
 * </p>
 *
 */
public class YmlNode implements Cloneable {

    /**
     * Assigning this field directly skips setParent, which leaves the cached depth out of step.
     */
    protected YmlNode parent;
    private String name;
    private Parameter.Type type;
    private Object value;
    private int depth;
    private YmlNodes children;

    /**
     * Lista de líneas en blanco y comentarios completos (ej. '  # comentario')
     * que preceden directamente a este nodo. Permite preservar comentarios
     * estructurales entre nodos de mismo nivel.
     */
    private List<String> precedingLines;

    /**
     * Comentario en línea del nodo, incluyendo el carácter '#'
     * (ej. "# este es un nodo").
     */
    private String inlineComment;

    /**
     * Order matters here. The name is set before the node registers itself with the parent,
     * because YmlNodes.add keys it by lower-cased name. Depth is computed last, once the parent
     * link exists. Passing a parent is enough to attach the node, and adding it again would list
     * it twice.
     */
    public YmlNode(YmlNode parent, String name, Object value) {
        this.children = new YmlNodes();
        this.precedingLines = new ArrayList<>();
        this.name = name;

        this.setValue(value);
        if (parent != null)
            parent.getChildren().add(this);
        this.setParent(parent);
    }

    /**
     * Retrieves the parent node, if any.
     *
     * @return the parent node, or {@code null} if this is a root node
     */
    public YmlNode getParent() {
        return this.parent;
    }

    /**
     * Retrieves a parent node at the specified depth.
     *
     * @param depth the depth to search
     * @return the parent node at the given depth, or {@code null} if not found
     */
    public YmlNode getParent(final int depth) {
        // Depth 0 is the direct parent and 1 the grandparent. For a.b.c, c.getParent(1) is a.
        // Asking past the root returns null.
        return depth == 0 || this.parent == null ? this.parent : this.parent.getParent(depth - 1);
    }

    private void setParent(YmlNode parent) {
        this.parent = parent;
        this.depth = this.calculateDepth();
    }

    /**
     * Returns the name of the node.
     *
     * @return the node name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the value of the node.
     *
     * @return the node value, or {@code null} if it has none
     */
    public Object getValue() {
        return this.value;
    }

    public YmlNode setValue(final Object value) {
        this.value = value;
        // The type is derived again on every assignment, and a null value always gives a null
        // type.
        this.type = this.value == null ? null : Parameter.Type.fromType(this.value);
        return this;
    }

    /**
     * Returns the type of the node based on its value.
     *
     * @return the type of the node value, or {@code null} if no type
     */
    public Parameter.Type getType() {
        return this.type;
    }

    /**
     * Returns the list of child nodes.
     *
     * @return a non-null list of child nodes
     */
    public YmlNodes getChildren() {
        return this.children;
    }

    /**
     * Returns the full path of this node in the YAML tree.
     *
     * <p>
     *     The path is built by traversing the parent nodes.
     *     Uses the {@code YmlNodes.GLUE} as the separator.
     * </p>
     *
     * @return the full hierarchical path of this node
     */
    public String getPath() {
        // A root yields its bare name. A node c under a and b yields "a.b.c".
        if (this.parent == null) {
            return this.name;
        } else {
            final var stringBuilder = new StringBuilder();
            this.buildPath(stringBuilder);
            return stringBuilder.toString();
        }
    }

    private void buildPath(final StringBuilder stringBuilder) {
        // Recursing before appending writes the ancestors first, so the path reads from root to
        // leaf.
        if (this.parent != null) {
            parent.buildPath(stringBuilder);
            stringBuilder.append(YmlNodes.GLUE);
        }
        stringBuilder.append(this.name);
    }

    /**
     * Calculates the depth of this node in the YAML tree.
     * <p>
     * The depth is determined by the number of nodes in the parent hierarchy:
     * </p>
     * <ul>
     *   <li>Root node: depth 0</li>
     *   <li>Child node: depth = parent's depth + 1</li>
     * </ul>
     *
     * @return the depth of this node
     */
    public int calculateDepth() {
        // This walks the whole parent chain on each call. getDepth returns the value cached when
        // the parent was set.
        int depth = 0;
        YmlNode node = this;
        while ((node = node.getParent()) != null) depth++;
        return depth;
    }

    /**
     * Returns the stored depth of this node.
     * <p>
     * This value is cached to avoid recalculating the depth every time.
     * It should always reflect the same value as {@link #calculateDepth()}.
     * </p>
     *
     * @return the depth of this node
     */
    public int getDepth() {
        return this.depth;
    }

    /**
     * Retrieves a child node by name.
     *
     * @param name name of the child
     * @return the child node, or null if not found
     */
    public YmlNode getChildByName(String name) {
        return this.children.getByName(name);
    }

    // ====================== NAVEGACIÓN POR PATH ======================

    /**
     * Retrieves a child node by path. If {@code create} is true, missing nodes along the path
     * will be created automatically.
     *
     * @param path   dot-separated path to the child node
     * @param create whether to create missing intermediate nodes
     * @return the child node at the given path, or null if not found and {@code create} is false
     */
    public YmlNode getChildByPath(String path, boolean create) {
        YmlNode current = this;
        int start = 0;
        int end;
        // Segments are split on GLUE and matched ignoring case through getByName. Empty segments
        // count as names: "a..b" or a trailing dot looks up, and with create adds, a child named
        // "".
        while (start <= path.length()) {
            end = path.indexOf(YmlNodes.GLUE, start);
            String part = end == -1 ? path.substring(start) : path.substring(start, end);
            YmlNode child = current.getChildByName(part);
            if (child == null) {
                if (!create)
                    return null;
                // The constructor attaches the new node to current, so no separate add is needed.
                child = new YmlNode(current, part, null);
            }
            current = child;
            // The last segment has no separator after it, and breaking here ends the walk.
            if (end == -1) break;
            start = end + 1;
        }
        return current;
    }

    /**
     * Retrieves a child node by path without creating missing nodes.
     *
     * @param path dot-separated path to the child node
     * @return the child node at the given path, or null if not found
     */
    public YmlNode getChildByPath(final String path) { return this.getChildByPath(path, false); }

    // ====================== PRESERVACIÓN DE COMENTARIOS ======================

    /**
     * Obtiene las líneas en blanco y comentarios completos que preceden directamente
     * a este nodo en el archivo original (sin indentación procesada).
     *
     * @return lista de líneas precedentes, vacía si no hay ninguna
     */
    public List<String> getPrecedingLines() {
        return precedingLines;
    }

    /**
     * Establece las líneas en blanco y comentarios precedentes de este nodo.
     *
     * @param lines lista de líneas precedentes
     */
    public void setPrecedingLines(final List<String> lines) {
        // The list is copied, so later changes to the caller's list do not reach this node.
        this.precedingLines = new ArrayList<>(lines);
    }

    /**
     * Obtiene el comentario en línea de este nodo (ej. "# comentario"), o null
     * si no hay comentario en línea.
     *
     * @return el comentario en línea incluyendo '#', o null
     */
    public String getInlineComment() {
        return inlineComment;
    }

    /**
     * Establece el comentario en línea de este nodo.
     *
     * @param comment el comentario incluyendo '#', o null para eliminarlo
     */
    public void setInlineComment(final String comment) {
        this.inlineComment = comment;
    }

    // ====================== CLONACIÓN ======================

    /**
     * Clones this node without its children.
     *
     * @return a clone of this node with an empty children collection
     */
    @Override
    public YmlNode clone() {
        try {
            // super.clone copies parent and depth too. The clone therefore still points at the
            // original parent without being among its children. Children get a fresh collection,
            // but the value object is shared, so a List value is the same list in both nodes.
            final var clone = (YmlNode) super.clone();
            clone.name = this.name;
            clone.children = new YmlNodes();
            // This goes through setValue so the type is derived again from the value.
            clone.setValue(this.value);
            clone.precedingLines = new ArrayList<>(this.precedingLines);
            clone.inlineComment = this.inlineComment;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clones this node, optionally including clones of its direct children.
     *
     * @param includingChildren whether to clone the direct children
     * @return a clone of this node
     */
    public YmlNode clone(final boolean includingChildren) {
        final var clone = this.clone();

        // Only direct children are cloned, each one without children of its own.
        if (includingChildren) {
            for (final var child : this.children) {
                final var childClone = child.clone();
                // The parent is set explicitly because clones skip the constructor that links
                // them. Depth is then recomputed from the clone's chain.
                childClone.setParent(clone);
                clone.getChildren().add(childClone);
            }
        }

        return clone;
    }

    // ====================== REPRESENTACIÓN ======================

    /**
     * Returns the YAML representation of the node.
     * <p>
     * The indentation of the node is determined based on its depth in the YAML tree.
     * </p>
     *
     * @param indentationStyle the indentation style used
     * @return a string representing the node as it would appear in a YAML file
     */
    public String asString(final YmlIndentationStyle indentationStyle) {
        // Indentation is the unit repeated depth times. A two-space unit at depth 2 gives four
        // spaces.
        final var stringBuilder = new StringBuilder(Strings.repeat(indentationStyle.getIndentationUnit(), this.depth));
        stringBuilder.append(this.name).append(':');

        // Solo agregar valor escalar en línea; los valores de lista se
        // renderizan como entradas de bloque en YmlNodes.toLines()
        if (this.value != null && !(this.value instanceof List)) {
            // The value is written as list items are, through formatValue, so that load reads
            // back the same value; a blank String comes out quoted. Any other value whose text is
            // blank after trimming is left off, so the line ends at the colon.
            final var strVal = YmlValueParser.formatValue(this.value);
            if (!strVal.trim().isEmpty())
                stringBuilder.append(' ').append(strVal);
        }

        // Agregar comentario en línea si existe
        if (this.inlineComment != null)
            stringBuilder.append(' ').append(this.inlineComment);

        return stringBuilder.toString();
    }

    /**
     * Returns a string representation of the node for debugging.
     * <p>
     * If the value is present, it is appended to the path.
     * </p>
     *
     * @return a string with the node's path and value
     */
    @Override
    public String toString() {
        return this.getPath() + ":" + (this.value != null ? " " + this.value.toString() : "");
    }

}
