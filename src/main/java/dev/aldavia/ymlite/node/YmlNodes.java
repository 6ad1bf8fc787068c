package dev.aldavia.ymlite.node;

import dev.aldavia.ymlite.Strings;
import dev.aldavia.ymlite.YmlIndentationStyle;
import dev.aldavia.ymlite.YmlValueParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.Consumer;

/**
 * Represents a collection of {@link YmlNode} instances.
 * <p>
 * Provides methods to manipulate the nodes, retrieve nodes by name or path,
 * and convert to/from lines in a YAML file.
 * </p>
 */
public class YmlNodes implements Iterable<YmlNode> {

    /**
     * The character used as the path separator.
     */
    public static final char GLUE = '.';

    /**
     * String representation of {@link #GLUE}.
     */
    public static final String GLUE_STRING = String.valueOf(GLUE);

    /**
     * The list keeps insertion order for output, and the map gives lookup by lower-cased name.
     * When two names are equal ignoring case, both stay in the list but only the later one is
     * found by name.
     */
    private final List<YmlNode> nodeList = new ArrayList<>();
    private final Map<String, YmlNode> nodeMap = new HashMap<>();

    /**
     * Ensures that a node exists by path.
     * If the node does not exist, it is created.
     *
     * @param path Path of the node to retrieve or create.
     * @return The existing or newly created node.
     */
    public YmlNode create(final String path) { return this.getByPath(path, true); }

    /**
     * Adds a node to the collection.
     *
     * @param ymlNode Node to add.
     * @return The added node.
     */
    public YmlNode add(final YmlNode ymlNode) {
        final var name = ymlNode.getName();
        this.nodeList.add(ymlNode);
        this.nodeMap.put(name.toLowerCase(), ymlNode);
        return ymlNode;
    }

    /**
     * Adds all nodes from another {@link YmlNodes} collection.
     *
     * @param ymlNodes Collection of nodes to add.
     */
    public void addAll(final YmlNodes ymlNodes) {
        for (final var ymlNode : ymlNodes)
            this.add(ymlNode);
    }

    /**
     * Removes a node by name.
     *
     * @param name Name of the node to remove.
     * @return {@code true} if the node was removed, {@code false} otherwise.
     */
    public boolean remove(final String name) {
        // Only the node held by the map is removed, so an earlier node of the same name ignoring
        // case stays in the list. List removal matches by identity, since YmlNode does not
        // override equals.
        final var removed = this.nodeMap.remove(name.toLowerCase());
        if (removed == null) return false;
        this.nodeList.remove(removed);
        return true;
    }

    /**
     * Clears all nodes from the collection.
     */
    public void clear() {
        this.nodeList.clear();
        this.nodeMap.clear();
    }

    /**
     * Returns the number of nodes in the collection.
     *
     * @return Number of nodes.
     */
    public int size() { return this.nodeList.size(); }

    /**
     * Returns a list of keys (names) of all nodes.
     *
     * @return List of node names.
     */
    public List<String> getKeys() {
        final var keys = new ArrayList<String>();
        for (final var ymlNode : this)
            keys.add(ymlNode.getName());
        return keys;
    }

    /**
     * Retrieves a node by its name.
     *
     * @param name Name of the node.
     * @return The node, or {@code null} if not found.
     */
    public YmlNode getByName(final String name) { return this.nodeMap.get(name.toLowerCase()); }

    /**
     * Retrieves a node by its path, optionally creating it if it does not exist.
     *
     * @param path   Path of the node.
     * @param create Whether to create the node if missing.
     * @return The node, or {@code null} if not found and {@code create} is false.
     */
    public YmlNode getByPath(final String path, final boolean create) {
        // Only the first segment is resolved here, and the rest goes to that node's own path walk.
        // For "a.b.c", a is looked up here and "b.c" is looked up under it.
        final var index = path.indexOf(GLUE);
        final var firstPath = index == -1 ? path : path.substring(0, index);

        var ymlNode = this.getByName(firstPath);

        if (ymlNode == null) {
            // A top-level node has no parent to attach to, so it is added to this collection
            // explicitly.
            if (create)
                this.add(ymlNode = new YmlNode(null, firstPath, null));
            else
                return null;
        }

        if (index != -1) {
            final var restOfPath = path.substring(index + 1);
            return ymlNode.getChildByPath(restOfPath, create);
        }
        return ymlNode;
    }

    /**
     * Retrieves a node by its path.
     *
     * @param path Path of the node.
     * @return The node, or {@code null} if not found.
     */
    public YmlNode getByPath(final String path) { return this.getByPath(path, false); }

    /**
     * Returns a new collection of nodes that combines the current nodes with default values.
     * Nodes from the default file are added only if they do not exist in the current file.
     *
     * @param currentNodes Current nodes.
     * @param defaultNodes Nodes from default file.
     * @return A merged collection of nodes.
     */
    public static YmlNodes mergeWithDefaults(final YmlNodes currentNodes, final YmlNodes defaultNodes) {
        final var mergedYmlNodes = new YmlNodes();
        // The merged collection holds the current node objects themselves. Missing defaults are
        // therefore added into the current tree's child collections as well.
        mergedYmlNodes.addAll(currentNodes);
        addNonPresentNodes(defaultNodes, mergedYmlNodes);
        return mergedYmlNodes;
    }

    /**
     * Adds nodes from {@code defaultYmlNodes} into {@code currentYmlNodes} only if they do not
     * already exist.
     *
     * @param defaultYmlNodes Nodes to copy from.
     * @param currentYmlNodes Nodes to add the missing nodes into.
     */
    public static void addNonPresentNodes(final YmlNodes defaultYmlNodes, final YmlNodes currentYmlNodes) {
        for (final var ymlNode : defaultYmlNodes) {
            // Matching is by name ignoring case, and an existing node keeps its value. Only absent
            // names get a childless clone of the default, which the recursive call below then
            // fills in.
            var foundNode = currentYmlNodes.getByName(ymlNode.getName());
            if (foundNode == null)
                currentYmlNodes.add(foundNode = ymlNode.clone());
            // Recursing into matched nodes as well lets defaults fill gaps at any depth. A default
            // a.b.c is added under an existing a.b.
            addNonPresentNodes(ymlNode.getChildren(), foundNode.getChildren());
        }
    }

    // ====================== LECTURA/ESCRITURA ======================

    /**
     * Loads the nodes from a list of lines (YAML content) using the given default indentation
     * as fallback if the file is empty.
     * Preserva líneas en blanco y comentarios de nodo completo que preceden a cada
     * nodo directamente, así como comentarios en línea.
     *
     * @param lines                YAML lines read from a file.
     * @param defaultIndentation   Indentation style to use as default.
     * @return The detected or default indentation style used.
     */
    public YmlIndentationStyle load(
            final List<String> lines,
            final YmlIndentationStyle defaultIndentation
    ) {
        // The collection is cleared first, so reloading replaces its contents rather than
        // appending. Null or empty input returns the fallback style without detection.
        this.clear();
        if (lines == null || lines.isEmpty())
            return defaultIndentation;

        final var indentationStyle = YmlIndentationStyle.detect(lines, defaultIndentation);
        final var stack = new ArrayDeque<YmlNode>();

        // Acumula líneas en blanco y comentarios de nodo completo pendientes
        // que deben asignarse al próximo nodo que se cree
        List<String> pendingPrecedingLines = new ArrayList<>();

        for (final var line : lines) {
            // Blank lines and full-line comments wait for the next key line. Any that follow the
            // last key have no node to hold them.
            final var trimmedRaw = line.trim();

            // Línea en blanco o comentario de nodo completo: guardar para el próximo nodo
            if (trimmedRaw.isEmpty() || trimmedRaw.charAt(0) == '#') {
                pendingPrecedingLines.add(line);
                continue;
            }

            // The stack holds one open parent per level, so popping it down to size level leaves
            // this line's parent on top. A level-1 line after a level-2 node pops back to the
            // level-0 node. A line indented deeper than the open parents attaches to the innermost
            // one.
            final var level = indentationStyle.detectIndentation(line);

            // Ajustar pila al nivel actual
            while (stack.size() > level)
                stack.pop();

            final var lineTrimmed = indentationStyle.removeIndentation(line, level).trim();
            final var parent = stack.isEmpty() ? null : stack.peek();

            // ---- Entrada de ítem de lista: "- valor" o solo "-" (nula) ----
            if (lineTrimmed.startsWith("- ") || lineTrimmed.equals("-")) {
                // List items go into the parent's value. An existing List is extended, and any
                // other value is replaced by a new list. An inline comment after the item is
                // neither part of its value nor kept. "-" alone, or "- " followed only by blanks
                // or a comment, gives a null item. An item with no open parent is skipped.
                final var itemContent = lineTrimmed.length() > 2 ? YmlValueParser.stripInlineComment(lineTrimmed.substring(2))[0] : "";
                final Object listItem = itemContent.trim().isEmpty() ? null : YmlValueParser.parseScalar(itemContent);

                if (parent != null) {
                    final var existingValue = parent.getValue();
                    final List<Object> list;
                    if (existingValue instanceof List)
                        list = (List<Object>) existingValue;
                    else {
                        list = new ArrayList<>();
                        parent.setValue(list);
                    }
                    list.add(listItem);
                }
                continue;
            }

            // ---- Nodo normal con ':' ----
            final var colonIndex = lineTrimmed.indexOf(':');
            // A line that is not blank, not a comment and not an item needs a colon. Throwing here
            // leaves the nodes read so far, since the collection was already cleared.
            if (colonIndex == -1)
                throw new IllegalStateException("Invalid YAML line (missing ':'): " + line);

            final var key = lineTrimmed.substring(0, colonIndex).trim();
            final var rawValue = lineTrimmed.substring(colonIndex + 1).trim();

            // Separar comentario en línea del valor
            String inlineComment = null;
            String value = rawValue;
            // An inline comment is split off only when something follows the colon.
            if (!rawValue.isEmpty()) {
                final var parts = YmlValueParser.stripInlineComment(rawValue);
                value = parts[0];
                inlineComment = parts[1];
            }

            // Determinar tipo de valor
            final Object parsedValue;
            // An empty value marks a parent node. A value wrapped in brackets is read as a flow
            // sequence.
            if (value.isEmpty())
                parsedValue = null;
            else if (value.startsWith("[") && value.endsWith("]"))
                parsedValue = YmlValueParser.parseFlowSequence(value);
            else
                parsedValue = YmlValueParser.parseScalar(value);

            // Only nodes without an inline value are pushed below. A node holding a scalar or a
            // flow sequence therefore never receives children or list items.
            final var ymlNode = new YmlNode(parent, key, parsedValue);
            ymlNode.setPrecedingLines(pendingPrecedingLines);
            ymlNode.setInlineComment(inlineComment);
            // A fresh buffer starts for the next node.
            pendingPrecedingLines = new ArrayList<>();

            // The constructor already links child nodes under their parent, so only top-level
            // nodes are added here.
            if (parent == null) {
                this.add(ymlNode);
            }

            // Apilar si el nodo actúa como padre (sin valor en línea)
            if (parsedValue == null)
                stack.push(ymlNode);
        }

        return indentationStyle;
    }

    /**
     * Converts this collection of nodes to a list of strings
     * suitable for writing to a YAML file.
     * Serializa valores de lista como entradas de bloque "- item"
     * y re-emite comentarios preservados.
     *
     * @param defaultIndentation Indentation style to use.
     * @return A list of strings representing the YAML content.
     */
    public List<String> toLines(final YmlIndentationStyle defaultIndentation) {
        final List<String> lines = new ArrayList<>();

        // For each node the order is preceding lines as read, then the key line, then block list
        // items, then children. load reads this same layout back.
        for (final var ymlNode : this.nodeList) {
            // Emitir líneas en blanco y comentarios de nodo completo precedentes
            for (final var precedingLine : ymlNode.getPrecedingLines())
                lines.add(precedingLine);

            // Emitir la línea de la clave (nombre: valorEscalar comentario-inline)
            lines.add(ymlNode.asString(defaultIndentation));

            // Emitir valores de lista como entradas de bloque de YAML
            final var nodeValue = ymlNode.getValue();
            if (nodeValue instanceof List<?> items) {
                // Items sit one unit deeper than their key. Under a depth-0 key with a two-space
                // unit, an item is written as "  - a".
                final var indent = Strings.repeat(defaultIndentation.getIndentationUnit(), ymlNode.getDepth() + 1);
                for (final var item : items) {
                    // A null item is written as "- ", which load trims to "-" and reads back as
                    // null.
                    final var itemStr = item != null ? YmlValueParser.formatValue(item) : "";
                    lines.add(indent + "- " + itemStr);
                }
            }

            // Emitir recursivamente nodos hijos
            lines.addAll(ymlNode.getChildren().toLines(defaultIndentation));
        }

        return lines;
    }

    /**
     * Returns an iterator over the nodes.
     *
     * @return Iterator over nodes.
     */
    @Override
    public Iterator<YmlNode> iterator() {
        return this.nodeList.iterator();
    }

    /**
     * Performs the given action for each node in the collection.
     *
     * @param action Action to perform.
     */
    @Override
    public void forEach(Consumer<? super YmlNode> action) {
        Iterable.super.forEach(action);
    }

    /**
     * Returns a spliterator over the nodes.
     *
     * @return Spliterator over nodes.
     */
    @Override
    public Spliterator<YmlNode> spliterator() {
        return Iterable.super.spliterator();
    }

}
