/*
 * Runs Command objects against the voicemail server in three ways: blocking with recovery,
 * blocking quietly, or on a new thread that reports to a CommandEvent. Each of the three paths
 * ends with the command's doFinally(). The inner CommandRunner does the work: doCommand() calls
 * run(), maps each exception type to a RetCode, and may recurse after logging in again or
 * switching servers. Its two flags make sure each recovery is tried once. A shared
 * blockAllServerCommands flag, set when a blocking error is shown, makes later attempts return a
 * fatal code without reaching the server.
 */
package cip.vvm.ui.serverproxy;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.InvalidMessageIDException;
import cip.vvm.applayer.InvalidSessionException;
import cip.vvm.applayer.MessageStoreUnavailableException;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.applayer.VMServerInactiveException;
import cip.vvm.applayer.VMServerUnavailableException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.ui.LoginModel;
import cip.vvm.ui.list.MessageList;

/**
 * This class handles sending all commands to the voicemail server and returning
 * the status of those commands to the asynchronous CommandEvent
 * It is responsible for:
 * -blocking the server once a blocking error has been displayed
 * -logging the user in again when we receive an InvalidSessionException
 * -sign out the user and return to the login screen if we can't log in
 *  the user after an InvalidSessionException
 * -failover to the alternate server when the server is unavailable or inactive,
 *  OR displaying an error if the failover attempts fail.
 */
class CommandHandler
{
    public static final String TAG = "CommandHandler";
	
    /**
     * Set when a blocking error alert is shown and never cleared in this class. CommandRunner
     * checks it before each server call, so from then on every command fails with
     * RET_CODE_FATAL_ERROR.
     */
    private boolean blockAllServerCommands = false;

   /**
     * This method will run a command in the calling thread and return a retcode. It will block until completed.
     * it will not display any errors to the client
     */
    RetCode runBlockingCommandQuietly(Command command)
    {
        CommandRunner commandRunner = new CommandRunner(command);
        try
        {
            // Skips relogin, failover and alerts: any VMServerException from run() becomes an
            // application error with code -1 (ERROR_CODE_APPLICATION_ERROR).
            return commandRunner.doCommandQuietly();
        }
        finally
        {
            // Runs after the result is computed, whether the command succeeded, failed, or an
            // unchecked exception escaped.
            command.doFinally();
        }
    }

    /**
     * This method will run a command in the calling thread and return a retcode. It will block until completed.
     */
    RetCode runBlockingCommand(Command command)
    {
        CommandRunner commandRunner = new CommandRunner(command);
        try
        {
            // Starts with both flags true, so relogin on an invalid session and failover to the
            // second server are both still available.
            return commandRunner.doCommand(true, true);
        }
        finally
        {
            command.doFinally();
        }
    }
    /** Run a command asynchronously in a new thread and report the result to the event. */
    void runCommand(CommandEvent event, Command command)
    {
        // The Job owns its CommandRunner; the caller returns at once, and the result arrives later
        // on the new thread through event.event().
        Job job = new Job(event, command);
        // The thread is named after the command's user error code; for example, a delete (29) runs
        // on a thread named "Commmand-29".
        Thread myThread = new Thread(job, "Commmand-" + command.getUserErrorCode());
        myThread.start();
    }

    /**
     * Runs one command with the handler's recovery policy. It holds only the command, so a fresh
     * runner is made for every replay after a server switch.
     */
    class CommandRunner
    {
        private Command command;
        public CommandRunner(Command command)
        {
            this.command = command;
        }

       private RetCode doCommandQuietly()
        {
            // A blocked handler refuses the command without calling run().
            if (blockAllServerCommands == true)
            {
                Log.d(TAG, "runCommandOnServer() blockAllServerCommands true, returning");
                return RetCode.RET_CODE_FATAL_ERROR;
            }
           try
            {
                command.run();
                return RetCode.getSuccessReturnCode(command);
            }
            catch (VMServerException e)
            {
                e.printStackTrace();
                return RetCode.getApplicationErrorReturnCode(command, Command.ERROR_CODE_APPLICATION_ERROR);
            }
        }

        /**
         * loginAndFailoverAllowed is false only for the replay after a relogin, so a second
         * invalid session gives up instead of logging in again. firstServer is false once the
         * command is retried after a server switch, so a second outage shows an error instead of
         * switching again.
         */
        private RetCode doCommand(boolean loginAndFailoverAllowed, boolean firstServer)
        {
            Log.d(TAG, "doCommand() firstAttempt: " + String.valueOf(loginAndFailoverAllowed) + ", firstServer: " + String.valueOf(firstServer));

            try
            {
                // Returns a non-success code only when the handler is blocked; otherwise run()
                // either completes or throws one of the exceptions handled below.
                RetCode retCode = runCommandOnServer(this.command);
                // A result that arrives while the app is exiting is discarded and reported as
                // fatal.
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    Log.d(TAG, "doCommand() Midlet exiting. return RET_CODE_FATAL_ERROR");
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                if (!retCode.isSuccess())
                {
                    return retCode;
                }
                return RetCode.getSuccessReturnCode(command);
            }
            catch (NullSessionException e)
            {
                // No session: do not send back an error.
                Log.d(TAG, "Session is null");
                // Returned with no alert and no retry.
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            catch (InvalidSessionException invalidEx)
            {
                // Each recovery branch first checks for app exit, so no relogin, failover or alert
                // starts during shutdown.
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }

                Log.d(TAG, "Command " + command.toString() + " failed due to InvalidSessionException");
                // This is the replay after a successful relogin, and the session failed again. The
                // unavailable-server blocking error is shown, in its second-server variant when
                // firstServer is false.
                if(!loginAndFailoverAllowed)
                {
                    // We were unable to log back in, so sign user out, display message
                    displayServerUnavailableMsg(!firstServer);
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                else
                {
                    // If relogin succeeds, the command is replayed once with relogin disabled. If
                    // it fails, loginUserAgain has already ended the session and queued the
                    // sign-in alert.
                    if (loginUserAgain() == true)
                    {
                        return doCommand(false, firstServer);
                    }
                    else
                    {
                        return RetCode.RET_CODE_FATAL_ERROR;
                    }
                }
            }
            catch (MessageStoreUnavailableException mailUnavailableEx)
            {
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                Log.d(TAG, "Command " + command.toString() + " failed due to MessageStoreUnavailableException");
                // Handed to the TUI redirector instead of showing an alert here.
                ServiceRegistry.get().getTuiRedirector().redirectMsgStoreUnavailable();
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            catch (VMServerInactiveException exSA)
            {
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                Log.d(TAG, "Command " + command.toString() + " failed due to VMServerInactiveExceptionException");
                // Commands that fail silently get a fatal code, with no failover and no alert.
                if (command.failSilently())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                // When the server is inactive, only a login on the first server fails over. Any
                // other command, or a login already on the second server, gets the blocking error.
                if (firstServer && (this.command instanceof LoginCommand))
                {
                      return switchToSecondServerOnLogin();
                }
                else
                {
                     displayServerUnavailableMsg(!firstServer);
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
            }
            catch (VMServerUnavailableException unavailableEx)
            {
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                Log.d(TAG, "Command " + command.toString() + " failed due to VMServerUnavailableException");
                if (command.failSilently())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }

                // Unlike the inactive case, a non-login command on the first server also fails
                // over here. switchToSecondServer logs in again on the new host and replays the
                // command.
                if (firstServer && (this.command instanceof LoginCommand))
                {
                    return switchToSecondServerOnLogin();
                }
                else if (firstServer)
                {
                    // The switch logs in again and replays the command itself; the replay outcome
                    // is returned to the caller.
                    return switchToSecondServer();
                }
                else
                {
                     // Already on the second server, so for a non-login command the message
                     // reports that both servers failed.
                     displayServerUnavailableMsg(!firstServer);
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
            }
            catch (InvalidMessageIDException msgIDEx)
            {
                if (VMAppFactory.getServer().getServerParams().getApplication().isAppExiting())
                {
                    return RetCode.RET_CODE_FATAL_ERROR;
                }
                // A delete of a message the server no longer knows has the intended end state, so
                // it counts as success.
                if (this.command instanceof DeleteMessageCommand)
                {
                    Log.d(TAG, "InvalidMessageIDException, command is DeleteMessageCommand, returning success");
                    return RetCode.getSuccessReturnCode(this.command);
                }
                else
                {
                        Log.d(TAG, "InvalidMessageIDException, removing message from cache : " + msgIDEx.getMessageID());

                        // The cache update runs on a pool thread under the server lock, so this
                        // thread does not wait for the lock. The error code is returned at once.
                        AbstractThread invalidMsgIDRunable = new AbstractThread(ServiceRegistry.get()
                                        .getMidletThreadPool(), "InvalidMsgIDEx", false)
                        {
                            protected void doRunLoop()
                            {
                                ServerLock.getServerLock().waitForLock();
                                try
                                {
                                    MessageList.getInstance().updateInvalidMsgID(msgIDEx.getMessageID());
                                }
                                finally
                                {
                                    ServerLock.getServerLock().unlock();
                                }

                            }
                        };
                        invalidMsgIDRunable.activateThread();
                    // For a command that keeps the base mapping, this is
                    // ERROR_CODE_INVALID_MESSAGE_ID (331).
                    return RetCode.getApplicationErrorReturnCode(this.command, command.getErrorCodeForException(msgIDEx));
                }
            }
            catch (GeneralDataLayerException generaldatalayerException)
            {
                // This branch has no app-exit check and no recovery. The command's own mapping
                // decides the code, which is 371 by default.
                Log.error(TAG, "GeneralDataLayerException Verify the server URL is correct and accessible");
                int applicationErrorCode = this.command.getErrorCodeForException(generaldatalayerException);
                Log.d(TAG, "GeneralDataLayerException applicationErrorCode: " + applicationErrorCode);
                return RetCode.getApplicationErrorReturnCode(this.command, applicationErrorCode);
            }
            catch (VMServerException e)
            {
				Log.d(TAG, "VMServerApplicationException: " + e.getMessage());
                // Received an VMServer application error. Cannot recover.
                int applicationErrorCode = this.command.getErrorCodeForException(e);
                // Any other server error is final. A connecting command, for example, maps a
                // failed call connect to 121 and no free line to 122.
                return RetCode.getApplicationErrorReturnCode(this.command, applicationErrorCode);
            }
            finally
            {
                Log.d(TAG, "finally");
                try
                {
                    // Every attempt, successful or not, pauses up to 50 ms on this runner's
                    // monitor before returning. With recursion, each nested attempt adds its own
                    // pause, and an interrupt only ends the pause early.
                    synchronized (this)
                    {
                        this.wait(50);
                    }
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        private boolean loginUserAgain()
        {
            // Silent commands never trigger a relogin or the sign-in alert.
            if (this.command.failSilently())
            {
                return false;
            }

            Log.d(TAG, "loginUserAgain()");

            // Uses the credentials of the current logged-in user. When there are none, it goes
            // straight to ending the session and the sign-in alert.
            UserCredentials credentials = VMAppFactory.getServer().getLoggedInUser();
            if (credentials != null)
            {
                LoginCommand loginCmd = new LoginCommand(credentials);

                // Try to log back in again
                RetCode retCode = runBlockingCommand(loginCmd);
                // The login ran through runBlockingCommand with full recovery, so it may already
                // have failed over to the second server before this check.
                if (retCode.isSuccess())
                {
                    return true;
                }
            }

            // Cannot log back in, the user must sign in again
            VMAppFactory.getServer().endSession();

            // After the session is ended, the alert offers OK, which installs a new LoginModel as
            // the application root, and EXIT, which closes the app.
            String title = PhraseTags.getPhraseText(PhraseTags.SIGNIN_AGAIN);
            String text = PhraseTags.getPhraseText(PhraseTags.REQUIRED_LOGIN_AGAIN);
            SLAlertModel alert = new SLAlertModel(title, text)
            {
                protected Feature[] getFeatures()
                {
                    // Slot 0 is left empty, slot 1 holds OK and slot 2 holds EXIT.
                    Feature[] features = new Feature[3];
                    features[0] = null;
                    features[1] = Features.createApplicationFeature(Features.OK);
                    features[1].setMode(0);
                    features[2] = Features.createApplicationFeature(Features.EXIT);
                    return features;
                }

                public void performDefaultAction()
                {
                    LoginModel loginModel = new LoginModel();
                    SLComponentView compView = new SLComponentView(loginModel,
                                                      new SLMenuFullDisplay(""));
                    ServiceRegistry.get().getApplication().setAsRoot(loginModel);
                }

                protected void featureInvoked(Feature feature, int menuIndex)
                {
                    // BACK is handled the same way as OK.
                    if (feature.getData().equals(Features.OK)
                        || feature.getData().equals(Features.BACK))
                    {
                        performDefaultAction();
                    }
                    else if (feature.getData().equals(Features.EXIT))
                    {
                        ServiceRegistry.get().getApplication().exitApp();
                    }
                }
            };
            SLComponentView alertView;
            alertView = new SLComponentView(alert, new SLFullDisplay(""));
            alert.setView(alertView);
            // The alert is only queued, and the method returns false at once, so the failing
            // command ends with RET_CODE_FATAL_ERROR while the user decides.
            ServiceRegistry.get().getApplication().appendToTail(alert);
            return false;
        }

        /** Perform an operation once synchronous to the server. */
        private RetCode runCommandOnServer(Command cmd) throws
                VMServerUnavailableException,
                InvalidSessionException,
                MessageStoreUnavailableException,
                VMServerInactiveException,
                VMServerException
        {
            // A null command is thrown as an unchecked exception rather than turned into a
            // RetCode.
            if (cmd == null)
            {
                throw new NullPointerException("Invalid Argument cmd == null");
            }

            // Checked again here because doCommand recurses, and a blocking error may have been
            // shown since the outer attempt started.
            if (blockAllServerCommands == true)
            {
                Log.d(TAG, "runCommandOnServer() blockAllServerCommands true, returning");
                return RetCode.RET_CODE_FATAL_ERROR;
            }
            Log.d(TAG, "runCommandOnServer() command: " + cmd.getClass().getName());
            // Exceptions from run() propagate to doCommand, which chooses between relogin,
            // failover and an error code.
            cmd.run();

            return RetCode.getSuccessReturnCode(cmd);
        }

        private RetCode switchToSecondServer()
        {
            Log.d(TAG, "switchToSecondServer");
            try
            {
               // A false result means no switch to another host took place, so the first-server
               // variant of the error is shown.
               if ((ServiceRegistry.get().getFailoverService().switchServerHost() == false))
               {
                   displayServerUnavailableMsg(false);
                   return RetCode.RET_CODE_FATAL_ERROR;
               }
               else
               {
                   Log.d(TAG, "success switch to secondary node: " + ServiceRegistry.get().getVoicemailServerProxy().getCurrentServer());
                   UserCredentials credentials = VMAppFactory.getServer().getLoggedInUser();
                   // The command needs a session on the new host before it can be replayed, so the
                   // stored credentials are used to log in again.
                   RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().login(credentials);
                   if (retCode.isSuccess())
                   {
                       // The trap call is hung up before the replay. The replay runs with
                       // firstServer false, so a further outage ends in the both-servers-failed
                       // error rather than another switch.
                       ModuleRegistry.get().getPhoneControl().hangupTrapCall();
                       return doCommand(true, false);
                   }
                   else
                   {
                      // The login on the second host failed, so the error reports that both
                      // servers failed. The method then falls through to the fatal code.
                      displayServerUnavailableMsg(true);
                   }
                }
            }
            catch (NullSessionException ex)
            {
               // A missing session during the switch shows the first-server variant of the error.
               displayServerUnavailableMsg(false);
            }
            return RetCode.RET_CODE_FATAL_ERROR;
        }

        /**
         * Reached only for a LoginCommand on the first server, which the casts below rely on.
         */
        private RetCode switchToSecondServerOnLogin()
        {
            Log.d(TAG, "switchToSecondServerOnLogin()");
            try
            {
                // When voicemailServerResolved() is true, switchIPAddress() is tried before
                // switchServerHost(); otherwise only switchServerHost() is tried.
                if (ServiceRegistry.get().getFailoverService().voicemailServerResolved())
                {
                    if ((ServiceRegistry.get().getFailoverService().switchIPAddress() == true))
                    {

                        // The login is replayed on a fresh runner with firstServer false, so a
                        // second inactive or unavailable result shows the login blocking error
                        // instead of switching again.
                        CommandRunner commandRunner = new CommandRunner((LoginCommand) this.command);
                        RetCode retCode = commandRunner.doCommand(true, false);

                        Log.d(TAG, "switchToSecondServerOnLogin()-nextIP return code: " + retCode);
                        return retCode;
                    }
                    else if (ServiceRegistry.get().getFailoverService().switchServerHost() == false)
                    {
                        // Failed to switch to another server
                        displayServerUnavailableMsg(true);

                        return RetCode.RET_CODE_FATAL_ERROR;

                    }
                    else
                    {
                        CommandRunner commandRunner = new CommandRunner((LoginCommand) this.command);
                        RetCode retCode = commandRunner.doCommand(true, false);

                        Log.d(TAG, "switchToSecondServerOnLogin() return code: " + retCode);
                        return retCode;
                    }
                }
                else if (ServiceRegistry.get().getFailoverService().switchServerHost() == false)
                {
                    // Failed to switch to another server
                    displayServerUnavailableMsg(true);

                    return RetCode.RET_CODE_FATAL_ERROR;

                }
                else
                {
                    CommandRunner commandRunner = new CommandRunner((LoginCommand) this.command);
                    RetCode retCode = commandRunner.doCommand(true, false);

                    Log.d(TAG, "switchToSecondServerOnLogin() return code: " + retCode);
                    return retCode;
                }

           }
            catch (NullSessionException ex)
            {
                // A missing session during any of the switches shows the login blocking error.
                displayServerUnavailableMsg(true);
                return RetCode.RET_CODE_FATAL_ERROR;

            }
        }

        /**
         * Sets the block flag before building the alert, so commands still running on other
         * threads stop reaching the server from their next attempt on.
         */
        private void displayBlockingError(String errorMessage, final String errorDetails, final int errorCode)
        {
            Log.d(TAG, "displayBlockingError() setting blockAllServerCommands = true");
            blockAllServerCommands = true;

            Log.error(TAG, "displayErrorPlusDetailsAndExit() message: " + errorMessage);
            Log.error(TAG, "displayErrorPlusDetailsAndExit() details: " + errorDetails);
            Log.error(TAG, "displayErrorPlusDetailsAndExit() errorCode: " + errorCode);

            SLAlertModel alert = new SLAlertModel(PhraseTags.getPhraseText(PhraseTags.Error), errorMessage)
            {
                protected Feature[] getFeatures()
                {
                    // DETAILS is offered only for non-empty details, while EXIT is always in slot
                    // 1.
                    if ((errorDetails != null) && (errorDetails.equals("") == false))
                    {
                        return new Feature[]
                        {
                            null,
                            Features.createApplicationFeature(Features.EXIT),
                            Features.createApplicationFeature(Features.DETAILS)
                        };
                    }
                    else
                    {
                        Feature[] features = new Feature[3];
                        features[0] = null;
                        features[1] = Features.createApplicationFeature(Features.EXIT);
                        return features;
                    }
                }

                // DETAILS stacks a second alert with the details, and any action on that alert
                // removes it. EXIT or BACK closes the app, and the handler stays blocked until
                // then.
                protected void featureInvoked(Feature feature, int menuIndex)
                {
                    if (feature.getData().equals(Features.DETAILS))
                    {
                        SLAlertModel detailsAlert = new SLAlertModel(
                                                           PhraseTags.getPhraseText(PhraseTags.Error),
                                                           errorDetails)
                        {
                            protected Feature[] getFeatures()
                            {
                                return new Feature[]
                                {
                                    null,
                                    null,
                                    Features.createApplicationFeature(Features.OK)
                                };
                            }

                            protected void featureInvoked(Feature feature, int menuIndex)
                            {
                                this.removeMe();
                            }
                        };

                        SLComponentView view = new SLComponentView(detailsAlert, new SLFullDisplay(""));
                        detailsAlert.setView(view);
                        ServiceRegistry.get().getApplication().appendToTail(detailsAlert);
                    }

                    // Exit the app
                    else if ((feature.getData().equals(Features.EXIT))
                            || (feature.getData().equals(Features.BACK)))
                    {
                        ServiceRegistry.get().getApplication().exitApp();
                    }

                }
            };

            SLComponentView alertView = new SLComponentView(alert, new SLFullDisplay(""));
            alert.setView(alertView);
            ServiceRegistry.get().getApplication().appendToTail(alert);
        }

        private void displayServerUnavailableMsg(boolean switchedToSecondServer)
        {
            Log.d(TAG, "displayServerUnavailableMsg() switchedToSecondServer = " + String.valueOf(switchedToSecondServer));
            // This runs before the alert is built: saveKeepMeLoggedIn is called with 0 and
            // sign-out on exit is turned off. Then exactly one of three blocking errors is chosen.
            ServiceRegistry.get().getPhone().saveKeepMeLoggedIn(0);

            // Disable 'signout when client exits'
            ServiceRegistry.get().setSignOutOnExit(false);

            // A login command takes precedence over the flag. Its details name the extension from
            // the login credentials and the configured voicemail server, with code 874009.
            if ((this.command != null) && (this.command instanceof LoginCommand))
            {
                displayBlockingError(PhraseTags.getPhraseText(PhraseTags.LOGIN_ERR_SERVER_UNAVAILABLE)
                                     + "\n" + PhraseTags.getPhraseText(PhraseTags.TRY_AGAIN_LATER),
                                     PhraseTags.SERVER_UNAVAILABLE_ERROR.toString(((LoginCommand) this.command).getUserCredentials().getExtension())
                                     + "\n" + PhraseTags.SERVER_NAME.toString(CallControlProperties.VOICEMAIL_SERVER)
                                     , 874009);
            }
            else if (switchedToSecondServer)
            {
                // A non-login command after a switch to the second server gets code 874017, with
                // the command's user error code in the details.
                displayBlockingError(PhraseTags.getPhraseText(PhraseTags.VOICEMAIL_SERVER_UNAVAILABLE),
                                     PhraseTags.PRIMARY_REDUNDANCY_SERVERS_FAILD.toString(this.command.getUserErrorCode()),
                                     874017);
            }

            else
            {
                // A non-login command on the first server gets code 874001. For example, a failed
                // EmptyDeletedItemsCommand puts 34 in the details.
                displayBlockingError(PhraseTags.getPhraseText(PhraseTags.VOICEMAIL_SERVER_UNAVAILABLE),
                        PhraseTags.SERVER_FAILED_ON_COMMAND.toString(this.command.getUserErrorCode()),
                        874001);
            }

        }

    }

    /**
     * Carries one asynchronous command from runCommand onto its own thread.
     */
    class Job implements Runnable
    {
        Command command;
        CommandEvent event;
        CommandRunner commandRunner;
        Job(CommandEvent event, Command command)
        {
            this.event = event;
            this.command = command;
            this.commandRunner = new CommandRunner(command);
        }

        public void run()
        {
            Log.d(TAG, "Job::run(): Start of doRunLoop for command : " + this.commandRunner.command);

            try
            {
                // Uses the same full recovery as runBlockingCommand. The event is called on this
                // worker thread, not on the caller's thread.
                RetCode returnCode = this.commandRunner.doCommand(true, true);
                this.event.event(returnCode);
            }
            finally
            {
                // doFinally runs after the event is delivered, and also if the runner or the event
                // throws.
                command.doFinally();
            }
            Log.d(TAG, "Job:run(): End of doRunLoop for command : " + this.commandRunner.command);

        }
    }

}
