package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkContent;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Compares two LinkContent objects
 */
public class LinkContentComparator implements Comparator<LinkContent>
{
    /**
     * Each comparator owns its Collator. Collator instances are not thread safe, so one comparator
     * should not be shared across threads.
     */
    private Collator collator;

    /**
     * Used for comparing both InLinks and OutLinks. This Comparator is based on the userlocale.
     */
    public LinkContentComparator()
    {
        collator = Collator.getInstance();
        // SECONDARY strength ignores case but still separates accents, so "abc" and "ABC" compare
        // equal while "abc" and "àbc" do not.
        collator.setStrength(Collator.SECONDARY);
    }

    /**
     * Used for comparing both InLinks and OutLinks. This Comparator uses locale for the Collator comparisions
     * @param locale the locale object
     */
    public LinkContentComparator(Locale locale)
    {
        collator = Collator.getInstance(locale);
        collator.setStrength(Collator.SECONDARY);
    }

    /**
     * The compare routine. Checks the link descriptions and document guids and directions for the external and
     * internal links respectively for equality. The direction to compare in case of directions in addition to text of the links is least important.
     * The comparison is not case sensitive
     */
    public int compare(LinkContent link1, LinkContent link2)
    {
        // Sorting a list that holds null fails with an InternalException rather than placing nulls
        // first or last.
        if (link1 == null || link2 == null)
        {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                                        "Cannot compare null LinkContent");
        }

        // Mixed Internal and External links in one sort throw, since the exact runtime classes
        // must match.
        if (link1.getClass() != link2.getClass())
        {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                                        "Cannot compare Different LinkContent");
        }

        if (link1 instanceof InternalLinkContent /* Note: link2 will also be of same type as link1 here */)
        {
            // cast our link1 to an InternalLinkContent
            InternalLinkContent compareLink1 = (InternalLinkContent) link1;
            // cast our link2 to an InternalLinkContent
            InternalLinkContent compareLink2 = (InternalLinkContent) link2;

            // Check for equality in the document names
            int result = collator.compare(compareLink1.getDocumentName(), compareLink2.getDocumentName());
            if (result != 0)
            {
                return result;
            }

            // document names equal? compare the document guids by their string form
            String documentGuidStr1 = compareLink1.getDocumentGuid().toString();
            String documentGuidStr2 = compareLink2.getDocumentGuid().toString();

            // Compares guid text by code point, not by the collator, so the tie-break does not
            // depend on the locale.
            result = documentGuidStr1.compareTo(documentGuidStr2);
            if (result != 0)
            {
                return result;
            }

            // confirm the directions of both links
            if (compareLink1.getDirection() != compareLink2.getDirection())
            {
                // flipped logic to get in before out -- force in links to be sorted first
                return compareLink2.getDirection().compareTo(compareLink1.getDirection());
            }

            // we can now compare using the absolute number provided by the link
            // guid helper
            GuidHelper helper = GuidFactory.getGuidTypeHelper(compareLink1.getDocumentGuid());

            // Direction IN uses the source absolute number; any other direction uses the target.
            int absno1; // absolute numbers for link1 destination guids
            int absno2; // absolute numbers for link2 destination guids

            // extract the relevant absolute numbers from the link destination guids
            Guid linkGuid;
            linkGuid = compareLink1.getLinkGuid();
            absno1 = compareLink1.getDirection() == LinkContent.Direction.IN ? helper.getLinkSourceAbsoluteNumber(linkGuid) : helper
                .getLinkTargetAbsoluteNumber(linkGuid);
            linkGuid = compareLink2.getLinkGuid();
            // Reading compareLink1's direction is safe because directions were already found equal
            // above.
            absno2 = compareLink1.getDirection() == LinkContent.Direction.IN ? helper.getLinkSourceAbsoluteNumber(linkGuid) : helper
                .getLinkTargetAbsoluteNumber(linkGuid);

            // return comparison of absolute numbers
            result = absno1 - absno2;
            // Subtraction can overflow when the numbers differ by more than Integer.MAX_VALUE,
            // flipping the sign; e.g. 2000000000 minus -2000000000 wraps to a negative value.
            return result;
        } // end of handling for InternalLinkContent
        else if (link1 instanceof ExternalLinkContent /* Note: link2 will also be of same type as link1 here */)
        {
            ExternalLinkContent compareLink1 = (ExternalLinkContent) link1;
            ExternalLinkContent compareLink2 = (ExternalLinkContent) link2;
            // Uses exact equals first, so descriptions that differ only in case fall to the
            // collator, which may return 0 and end the comparison without checking direction.
            if (!compareLink1.getDescription().equals(compareLink2.getDescription()))
            {
                // Returns the collator result; 0 is possible here when the descriptions differ
                // only in case.
                return collator.compare(compareLink1.getDescription(), compareLink2.getDescription());
            }
            else if (!compareLink1.getDirection().equals(compareLink2.getDirection()))
            {
                // flipped order-in links to appear before out-links
                return compareLink2.getDirection().compareTo(compareLink1.getDirection());
            }
        } // end of handling for ExternalLinkContent

        // all other/default cases
        return 0;
    }
}
