package cip.comp;

/**
  The <code>ComponentInformation</code> interface is part of the hierarchic (H)MVC Modular Components infrastructure
  and marks component model information.
 */

public interface ComponentInformation extends ComponentModelInformation
{
}
