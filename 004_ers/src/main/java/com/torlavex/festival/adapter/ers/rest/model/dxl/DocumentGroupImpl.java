/*
 * Abstract base for group edits that only collects child ActionCommands in a protected list, in
 * the order addCommand receives them, for subclasses to use.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.command.GroupEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * Common behavior for commands that do document based operations.
 *
 */
public abstract class DocumentGroupImpl extends BaseCommand implements GroupEdit
{
    protected List<ActionCommand> commands = new ArrayList<ActionCommand>();

    public void addCommand(ActionCommand command)
    {
        commands.add(command);
    }
}
