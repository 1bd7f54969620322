/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.redox.Groups;
import com.renlerex.sae.renlerex.SContains;
import com.renlerex.sae.renlerex.SDecomposes;
import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.SFills;
import com.renlerex.sae.renlerex.SVoids;
import com.renlerex.sae.renlerex.construction.structure.SMember;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the stand-in's plain model file: one entity a line, '#' comments,
 * {@code KIND NAME [key=value ...] [x,y x,y ...]}. KIND: building, storey, space, spacegroup, wall,
 * column, beam, member, opening, window, curtainwall, element. Keys: in= (the container, named on
 * an earlier line), elevation= and height= (storey), z= and height= (default: the storey's),
 * external=true, voids=WALL, fills=OPENING, groups=SPACE,SPACE, partof=CURTAINWALL. The points
 * are the footprint in mm.
 */
public final class ModelFileReader
{
    private ModelFileReader()
    {
    }

    public static SModel read(final File file) throws IOException
    {
        final SModel model = new SModel();
        final Map<String, SEntity> byName = new HashMap<>();
        final List<Object[]> pending = new ArrayList<>();
        int lineNo = 0;
        for (final String raw : Files.readAllLines(file.toPath()))
        {
            lineNo++;
            final String line = raw.replaceAll("#.*", "").trim();
            if (line.isEmpty())
            {
                continue;
            }
            final String[] tokens = line.split("\\s+");
            if (tokens.length < 2)
            {
                throw new IOException(file + ":" + lineNo + ": expected KIND NAME");
            }
            final Map<String, String> keys = new HashMap<>();
            final List<Point> points = new ArrayList<>();
            for (int i = 2; i < tokens.length; i++)
            {
                final int eq = tokens[i].indexOf('=');
                if (eq > 0)
                {
                    keys.put(tokens[i].substring(0, eq), tokens[i].substring(eq + 1));
                }
                else
                {
                    final String[] xy = tokens[i].split(",");
                    points.add(new Point(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]), 0));
                }
            }
            final SEntity container = keys.containsKey("in") ? byName.get(keys.get("in")) : null;
            if (keys.containsKey("in") && container == null)
            {
                throw new IOException(file + ":" + lineNo + ": unknown container " + keys.get("in"));
            }
            final SEntity entity = create(model, tokens[0], tokens[1], keys,
                points.isEmpty() ? null : points.toArray(new Point[points.size()]), container);
            if (entity == null)
            {
                throw new IOException(file + ":" + lineNo + ": unknown kind " + tokens[0]);
            }
            byName.put(tokens[1], entity);
            if (container != null)
            {
                model.relate(SContains.class, container, entity);
            }
            pending.add(new Object[] {entity, keys});
        }
        for (final Object[] p : pending)
        {
            final SEntity entity = (SEntity) p[0];
            final Map<String, String> keys = (Map<String, String>) p[1];
            relate(model, byName, SVoids.class, entity, keys.get("voids"), false);
            relate(model, byName, SFills.class, entity, keys.get("fills"), false);
            relate(model, byName, Groups.class, entity, keys.get("groups"), false);
            relate(model, byName, SDecomposes.class, entity, keys.get("partof"), true);
        }
        return model;
    }

    private static void relate(final SModel model, final Map<String, SEntity> byName,
        final Class<?> relation, final SEntity entity, final String names, final boolean reversed)
        throws IOException
    {
        if (names == null)
        {
            return;
        }
        for (final String name : names.split(","))
        {
            final SEntity other = byName.get(name);
            if (other == null)
            {
                throw new IOException("unknown entity " + name + " at " + entity.getName());
            }
            model.relate(relation, reversed ? other : entity, reversed ? entity : other);
        }
    }

    private static SEntity create(final SModel model, final String kind, final String name,
        final Map<String, String> keys, final Point[] footprint, final SEntity container)
    {
        final boolean inStorey = container instanceof SBuildingStorey;
        final double z = number(keys, "z", inStorey ? container.getBottom() : 0.0);
        final double height = number(keys, "height", inStorey ? container.getHeight() : 0.0);
        final boolean external = Boolean.parseBoolean(keys.get("external"));
        switch (kind)
        {
            case "building":
                return new SBuilding(model, name);
            case "storey":
                return new SBuildingStorey(model, name, number(keys, "elevation", 0.0), height);
            case "space":
                return new SSpace(model, name, footprint, z, height, false);
            case "spacegroup":
                return new SSpace(model, name, footprint, z, height, true);
            case "wall":
                return new SWall(model, name, footprint, z, height, external);
            case "column":
                return new SColumn(model, name, footprint, z, height);
            case "beam":
                return new SBeam(model, name, footprint, z, height);
            case "member":
                return new SMember(model, name, footprint, z, height);
            case "opening":
                return new SOpening(model, name, footprint, z, height);
            case "window":
                return new SWindow(model, name, footprint, z, height);
            case "curtainwall":
                return new SCurtainWall(model, name, footprint, z, height, external);
            case "element":
                return new SElement(model, name, footprint, z, height);
            default:
                return null;
        }
    }

    private static double number(final Map<String, String> keys, final String key,
        final double otherwise)
    {
        return keys.containsKey(key) ? Double.parseDouble(keys.get(key)) : otherwise;
    }
}
