// Stand-in for the lab server's account management: creates, confirms and recovers accounts in
// memory. It mails nothing: each mail it would send is printed to its log (stdout) instead.
package stubs.labserver;

import java.util.ArrayList;
import java.util.List;

import tv.solnetor.cloudtestlab.thrift.AccountRentalType;
import tv.solnetor.cloudtestlab.thrift.AccountStatus;
import tv.solnetor.cloudtestlab.thrift.ChargePlan;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.TAccountManagementServiceInboundProtocol;

/**
 * A refused request answers false, as the client expects. New accounts join on the point plan
 * with no points.
 */
final class AccountManagement implements TAccountManagementServiceInboundProtocol.Iface {
    private final LabServer lab;

    AccountManagement(final LabServer lab) {
        this.lab = lab;
    }

    private static void mail(final String address, final String text) {
        LabServer.log("MAIL to " + address + ": " + text);
    }

    /** Mails are in English whatever the locale. */
    @Override
    public void setLocaleInfo(final LocaleInfo localeInfo) {
    }

    /** Only accounts count; a name waiting for its confirmation code can be asked for again. */
    @Override
    public boolean isExistingUserName(final String userName) {
        synchronized (lab) {
            return lab.users.containsKey(userName);
        }
    }

    @Override
    public boolean createAccount(final String userName, final String mailAddress, final String password) {
        synchronized (lab) {
            if (userName.isEmpty() || mailAddress.isEmpty() || password.isEmpty() || lab.users.containsKey(userName)) {
                return false;
            }
            final LabServer.PendingAccount account = new LabServer.PendingAccount(userName, mailAddress, password,
                    lab.newCode());
            lab.pendingAccounts.put(userName, account);
            mail(mailAddress, "confirmation code for the new account " + userName + ": " + account.code);
            return true;
        }
    }

    @Override
    public boolean sendConfirmationCodeAgain(final String userName, final String mailAddress, final String password) {
        synchronized (lab) {
            final LabServer.PendingAccount account = lab.pendingAccounts.get(userName);
            if (account == null || !account.mail.equals(mailAddress) || !account.password.equals(password)) {
                return false;
            }
            mail(mailAddress, "confirmation code for the new account " + userName + ": " + account.code);
            return true;
        }
    }

    @Override
    public boolean inputConfirmationCode(final String userName, final String confirmationCode) {
        synchronized (lab) {
            final LabServer.PendingAccount account = lab.pendingAccounts.get(userName);
            if (account == null || !account.code.equals(confirmationCode.trim())) {
                return false;
            }
            lab.pendingAccounts.remove(userName);
            lab.users.put(userName, new LabServer.User(userName, account.password, account.mail, AccountStatus.JOINED,
                    AccountRentalType.POINT, 0, 0, false, false));
            LabServer.log("account " + userName + " created");
            return true;
        }
    }

    /** The plans of the data file; ordering one goes to the billing stand-in, which adds nothing. */
    @Override
    public List<ChargePlan> getChargePlanList(final String userName, final String locale) {
        final List<ChargePlan> plans = new ArrayList<>();
        for (int i = 1; lab.data.containsKey("plan." + i + ".name"); i++) {
            plans.add(new ChargePlan(lab.get("plan." + i + ".name", ""), lab.get("plan." + i + ".orderUrl", "")));
        }
        return plans;
    }

    @Override
    public boolean sendUserNamesToRecover(final String mailAddress) {
        synchronized (lab) {
            final List<String> names = new ArrayList<>();
            for (final LabServer.User user : lab.users.values()) {
                if (user.mail.equalsIgnoreCase(mailAddress.trim())) {
                    names.add(user.name);
                }
            }
            if (names.isEmpty()) {
                return false;
            }
            mail(mailAddress, "your user names: " + String.join(", ", names));
            return true;
        }
    }

    @Override
    public boolean sendResetNumberToRecoverPassword(final String userName) {
        synchronized (lab) {
            final LabServer.User user = lab.users.get(userName);
            if (user == null) {
                return false;
            }
            final String number = lab.newCode();
            lab.resetNumbers.put(number, userName);
            mail(user.mail, "reset number for the password of " + userName + ": " + number);
            return true;
        }
    }

    /**
     * A reset number works once, for the user it was sent to. A new password also ends an expired
     * one.
     */
    @Override
    public boolean resetPassword(final String userName, final String resetNumber, final String newPassword) {
        synchronized (lab) {
            if (!userName.equals(lab.resetNumbers.get(resetNumber.trim())) || newPassword.isEmpty()) {
                return false;
            }
            lab.resetNumbers.remove(resetNumber.trim());
            setPassword(lab.users.get(userName), newPassword);
            return true;
        }
    }

    /** Needs the old password, and a new one that differs from it; a locked account cannot. */
    @Override
    public boolean resetPasswordWithoutMail(final String userName, final String oldPassword, final String newPassword) {
        synchronized (lab) {
            final LabServer.User user = lab.users.get(userName);
            if (user == null || user.locked || !user.password.equals(oldPassword) || newPassword.isEmpty()
                    || newPassword.equals(oldPassword)) {
                return false;
            }
            setPassword(user, newPassword);
            return true;
        }
    }

    private static void setPassword(final LabServer.User user, final String password) {
        user.password = password;
        user.passwordExpired = false;
        LabServer.log("password of " + user.name + " changed");
    }
}
