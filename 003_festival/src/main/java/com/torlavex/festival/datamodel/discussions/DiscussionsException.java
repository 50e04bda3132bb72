/*
 * Unchecked exception for discussion failures, tagged with a Reason constant whose message text
 * may hold placeholders that match the context values passed to the constructors.
 */
package com.torlavex.festival.datamodel.discussions;

import com.torlavex.festival.generalservices.exception.UncheckedException;

public class DiscussionsException extends UncheckedException
{
	public static final long serialVersionUID = 1L;

	/**
	 * Each constant carries fixed message text. Its placeholder count shows how many context
	 * values a throw site should supply; for example, NOT_OWNER_OF_DISCUSSION has three.
	 */
	public enum Reason implements ReasonInt
	{
		DISCUSSIONS_REPOSITORY_RESPONSE_EMPTY("The response from Discussions repository was empty"),
		DISCUSSIONS_REPOSITORY_ERROR("Error received from repository message=<%1s> code=<%2s>"),
		NOT_OWNER_OF_DISCUSSION("Not owner of discussion: user=<%1s>, username=<%2s>, owner=<%3s>"),
		NO_OPERATION_XML("No Discussions operation XML found"),
		CANNOT_INSTANTIATE_CLASS("Cannot create an instance of <%1s> using the Guid-only constructor <%2s>"),
		OPERATION_NOT_FOUND("An implementation of an operation could not be found <%1s>"),
		// The following are the expected DiscussionService exceptions
		ALREADY_OPEN_ERROR("The discussion is already open."),
		ALREADY_CLOSED_ERROR("The discussion is already closed."),
		DISCUSSION_CLOSED_ERROR("The discussion is closed."),
		INVALID_ON_REMOVED_MODULE("The operation is invalid on a deleted or purged module."),
		INSUFFICENT_PRIVILEGES_TO_ADD_DISCUSSION("The current user has insufficent privileges to add a discussion."),
		INSUFFICENT_PRIVILEGES_TO_ADD_COMMENT("The current user has insufficent privileges to add a comment."),
		DISCUSSION_NOT_FOUND("The discussion denoted by the Guid <%1s> cannot be found - it may have been deleted"),
		// Use this if nothing else will provide a reason
		UNEXPECTED_EXCEPTION("Unexpected exception");


		private final String message;

		Reason( String message )
		{
			this.message = message;
		}

		public String getMessage()
		{
			return message;
		}

	}

	public DiscussionsException( Reason reason )
	{
		super(reason);
	}

	/**
	 * Wraps any throwable as UNEXPECTED_EXCEPTION, with the throwable as the cause and its
	 * toString as the only context value. A null argument throws NullPointerException here.
	 */
	public DiscussionsException( Throwable unexpectedThrowable )
	{
		this(Reason.UNEXPECTED_EXCEPTION, unexpectedThrowable, unexpectedThrowable.toString());
	}

	/**
	 * Passes a null cause, so the exception carries context values but no underlying throwable.
	 */
	public DiscussionsException( Reason reason, Object ... context )
	{
		this(reason, null, context);
	}

	public DiscussionsException( Reason reason, Throwable throwable, Object ... context )
	{
		super(reason, throwable, context);
	}

	@Override
	public Reason getReason()
	{
		// The cast holds because every constructor here passes a Reason to the superclass.
		return (Reason)super.reason;
	}
}
