package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.globalisation.FestivalMessageSource;

import org.springframework.context.MessageSource;
import org.springframework.context.support.DelegatingMessageSource;

/**
 * This is the base class for RmServices that use a Spring MessageSource. It resolves the
 * {@link FestivalMessageSource} from the message source it is given.
 * 
 * 
 */
public abstract class BaseRmService
{
  /** The Festival message source, or null if none could be resolved. */
  private final FestivalMessageSource messageSource;

  /** protected CTOR that resolves the Festival message source from the supplied message source */
  protected BaseRmService(final MessageSource messageSource)
  {
    // Resolved once at construction, so a later change to the supplied source is not seen here.
    this.messageSource = findFestivalMessageSource(messageSource);
  }

  /** returns the Festival message source resolved at construction time. */
  protected FestivalMessageSource getMessageSource()
  {
    return this.messageSource;
  }

  /**
   * Returns the Festival source directly, or one level down if it is wrapped in a
   * DelegatingMessageSource, or null otherwise.
   */
  public static FestivalMessageSource findFestivalMessageSource(MessageSource messageSource)
  {
    if (messageSource instanceof FestivalMessageSource)
      return (FestivalMessageSource) messageSource;

    // The delegate's parent is cast without an instanceof check; a null parent gives back null.
    if (messageSource instanceof DelegatingMessageSource)
      return (FestivalMessageSource) (((DelegatingMessageSource) messageSource).getParentMessageSource());

    // Any other MessageSource type gives null, so getMessageSource callers must handle null.
    return null;
  }
}
